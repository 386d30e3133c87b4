/*
 * Holds the addresses the app opens: local asset pages for account resignation in three languages,
 * web pages for sharing, help and third-party devices, the home page, and the FAQ.
 */
package com.dratelor.commons;

/**
 * 描述:存储URLs
 */
public class Url {

    /**
     * 用户注销
     */
    public static final String USER_RESIGN_ZH = "file:///android_asset/register/UserResign.html";//中文
    public static final String USER_RESIGN_EN = "file:///android_asset/register/UserResign_en.html";//其他(英文)
    public static final String USER_RESIGN_ZHTW = "file:///android_asset/register/UserResign_tw.html";//中文繁体


    /**
     * SHARE_PATH and HELP_CENTER_PATH are built by appending to this value, so changing it moves
     * both.
     */
    public static final String BASE_PATH = "http://app.vendor.example/fep/";

    public static final String SHARE_PATH = BASE_PATH + "pages/common/download";

    public static final String DRATELOR_HOMEPAGE = "http://www.vendor-home.example/";

    public static final String HELP_CENTER_PATH = BASE_PATH + "pages/helpcenter";
    //新增第三方接入设备的网页地址
    public static String addThirdDevZH = "http://dev1.vendor-cloud.example/device.html?lan=ch";
    public static String addThirdDevTW = "http://dev1.vendor-cloud.example/device.html?lan=tw";
    public static String addThirdDevEN = "http://dev1.vendor-cloud.example/device.html?lan=en";

    /**
     * [菜单-左侧-常见问题]
     */
    public static final String MENU_LEFT_FAQ = "http://live.vendor-live.example/UI/mobile/help/FAQ_App.html";
}
