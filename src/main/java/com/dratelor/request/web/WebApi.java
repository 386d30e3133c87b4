/*
 * Holds the request and page addresses the app uses as string constants. The API_ entries are
 * built at class initialization by appending an endpoint name to one of two path prefixes under a
 * shared base host. The page and download links are standalone absolute addresses.
 */
package com.dratelor.request.web;

/**
 * 接口
 */
public final class WebApi {
	private static final String HOST = "http://xwdev.vendor.example:8088/publicService/";
	/**
	 * Both prefixes derive from HOST, so changing HOST moves every API_ constant at once, while
	 * the WEB_URL_ and download addresses below stay as they are.
	 */
	private static final String API_HOST = HOST + "adsManage/";
	private static final String API_HOST_OTHER = HOST + "otherManage/";
	public static final String API_SIGN_ON = API_HOST + "adsSignUp.do";
	public static final String API_TASK_LIST = API_HOST + "adsQueryUserTaskList.do";
	public static final String API_TODAY_SCORE = API_HOST + "adstodayScore.do";
	public static final String API_TOTAL_SCORE = API_HOST + "adstotalScore.do";
	public static final String API_TASK_MODE = API_HOST + "adsPower.do";
	public static final String API_GET_SCORE = API_HOST + "adsCompleteTask.do";
	public static final String API_AD_BANNER = API_HOST_OTHER + "getAdPower.do";// 广告条
	public static final String API_DUIBA = API_HOST + "AutoLoginUrl.do";// 兑吧

	/* 发现页面三个链接 */
	public static final String WEB_URL_FIND_NOTICE = "http://shop.vendor.example/goods/scr.html";
	public static final String WEB_URL_FIND_SHOPPING = "http://shop.vendor.example/goods/mobileIndex.html";
	public static final String WEB_URL_FIND_ACTIVE = "http://shop.vendor.example/goods/act.html";

	public static final String KEY = "KEY_HERE";

	/*
	 * 厂商动态、下载链接地址
	 */
	public static String SINA_URL = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";
	/**
	 * Unlike the constants above, these fields are not final and can be reassigned at runtime.
	 */
	public static String DOWNLOAD_CLOUDSEE_LIFE_URL = "http://appdown.vendor.example:8088/html/xiaowei.jhtml";
	public static String TAB_DYNAMIC_URL = "http://www.vendor.example/vendordt/index.html";
}
