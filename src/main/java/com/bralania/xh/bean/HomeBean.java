package com.bralania.xh.bean;

/**
 * The home reply under the name the home screen uses; IndexBean holds its fields.
 */
public class HomeBean extends IndexBean {
}
