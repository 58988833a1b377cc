/*
 * Names the private SharedPreferences file and the keys CommUtil uses there for the app id,
 * secret, session and agreement flag.
 */
package com.bralania.xh.utils;

public class Global_Variable {


    public static final String SHAREDPREFERENCES_NAME = "my_loginstate"; //保存用户相关信息 文件名
    public static final String SESSIONID = "sessionid";
    public static final String LOGIN_USERNAME = "logined_username";//登录用户名
    public static final String WXAPPID = "wxappid";
    public static final String WXSECRRT = "wxscrert";
    public static final String AGREE = "agree";


    public static final String DEVICENAME = "devicename";
    public static final String DEVICE = "device";



}
