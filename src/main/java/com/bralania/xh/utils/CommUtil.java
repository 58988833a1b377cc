/*
 * Static helpers, most of which read or write one value in a single private SharedPreferences file
 * named by Global_Variable. The rest check phone numbers, format timestamps, look up packages,
 * show toasts and read the status bar height. The getters catch any exception, print it and fall
 * back to an empty string or 0, so they return that default until the matching setter has run. The
 * setters write with commit, which stores the value before returning.
 */
package com.bralania.xh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommUtil {

    public static void setWxAppId(Context ctx, String wxappid) {
        SharedPreferences sp = ctx.getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Global_Variable.WXAPPID, wxappid);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();

    }

    public static String getWxAppId(Context ctx) {
        String appid = "";
        try {
            appid = ctx.getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getString(Global_Variable.WXAPPID, "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches return the stored value, which is empty when the key was never set.
        if (appid.equals("")) {
            return "";
        } else {
            return appid;
        }

    }

    public static void setWxSecret(Context ctx, String scrert) {
        SharedPreferences sp = ctx.getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Global_Variable.WXSECRRT, scrert);
        editor.commit();

    }

    public static String getWxSecret(Context ctx) {
        String scrert = "";
        try {
            scrert = ctx.getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getString(Global_Variable.WXSECRRT, "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (scrert.equals("")) {
            return "";
        } else {
            return scrert;
        }

    }

    public static void setSessionID(Context ctx, String sessionid) {
        SharedPreferences sp = ctx.getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Global_Variable.SESSIONID, sessionid);
        editor.commit();

    }


    public static String getSessionID(Context ctx) {
        String sessionid = "";
        try {
            sessionid = ctx.getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getString(Global_Variable.SESSIONID, "");

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Returns "" when no session is stored or after clearSessionID.
        return sessionid;

    }

    public static void clearSessionID(Context ctx) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME,
                    Context.MODE_PRIVATE);
            // Removing the key makes later getSessionID calls fall back to "".
            sp.edit().remove(Global_Variable.SESSIONID).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为合法手机号
     *
     * @param phoneNumber 手机号
     * @return true合法，false非法
     */
    public static boolean isMobileNO(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // The pattern needs 11 digits: a 1, then a digit from 2 to 9, then nine more. A string
        // starting "10" or of 10 digits fails.
        return phoneNumber.matches("^1[23456789]\\d{9}$");
    }


    /**
     * 将10位时间戳转换为时间，其他长度原样返回
     *
     * @param timestamp 时间戳
     * @return 年月日 时分秒
     */
    public static String stampToDate(String timestamp) {

        // Only a 10-character input is treated as seconds. It gets "000" appended to become
        // milliseconds and is formatted in the default time zone. A null input throws, and a
        // 10-character non-numeric input throws NumberFormatException from the Long constructor.
        if (timestamp.length() == 10) {
            String millis = timestamp + "000";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long lt = new Long(millis);
            Date date = new Date(lt);
            timestamp = simpleDateFormat.format(date);
        }
        return timestamp;
    }

    /**
     * 判断APP是否安装
     *
     * @param context 上下文
     * @param pkg     包名
     * @return 安装boolean
     */
    public static boolean isPkgInstalled(Context context, String pkg) {
        PackageInfo packageInfo = null;

        try {
            // Flag 0 asks for the basic package info. A package that is not installed throws
            // NameNotFoundException, which is turned into false.
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }

    }

    public static void showToast(Context ctx, String text) {
        // Every toast from here is hidden after 1000 ms by CustomToast.
        CustomToast.showToast(ctx, text, 1000);
    }

    //下边为工具函数：
    public static int getStatusBarHeight(Context ctx) {
        int result = 0;
        // The identifier is 0 when the system has no such dimension, and the next lookup then
        // throws instead of returning 0.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = ctx.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    public static int getIsAgress(Context ctx) {
        int value = 0;
        try {
            // 0 is returned when the flag was never stored or the read fails.
            value = ctx.getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getInt(Global_Variable.AGREE, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setIsAgree(Context ctx, int value) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(Global_Variable.AGREE, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static and shared by every caller for as long as the class stays loaded; this class only
     * declares it.
     */
    public static List<Activity> activityList = new ArrayList<>();
}
