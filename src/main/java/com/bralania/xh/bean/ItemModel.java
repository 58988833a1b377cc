/*
 * Holds only int constants, 1001 through 1011, each naming a kind of screen row such as home,
 * message, goods or comment rows. The values are distinct and consecutive, so code can switch on
 * them as row types.
 */
package com.bralania.xh.bean;

import java.io.Serializable;

public class ItemModel implements Serializable {

    public static final int ITEM_HOME_HEAD = 1001;  //首页最上面
    public static final int ITEM_HOME_MAR = 1002;  //首页公告
    public static final int ITEM_HOME_LIST = 1003;  //首页list
    public static final int ITEM_HOME_MENU = 1004;  //首页菜单
    public static final int ITEM_MESSAGE_MENU = 1005;
    public static final int ITEM_MESSAGE_LIST = 1006;
    public static final int MINE_NIDAYE = 1007;
    public static final int COMM_CATE = 1008;  //商品分类
    public static final int COMM_LIST = 1009;  //商品列表
    public static final int PL_SELF = 1010;  //商品评论
    public static final int PL_MORE = 1011;  //更多评论
}
