/*
 * Gathers the dynamic module's integer codes, ad placement ids, server base URLs and the request
 * names of its remote interfaces into static constants.
 */
package com.dratelor.consts;

/**
 *         动态模块常量
 * 
 */
public class DynamicConst {
	
	public static final int SCROLL_TO_END = 11;
	
	// 左侧和右侧服务推荐的广告位id
	public static final int PLACE_ID_SERVICE = 1;
	// 首页广告位id
	public static final int PLACE_ID_HOME = 2;
	// 浮标位id
	public static final int PLACE_ID_FLOAT = 3;
	
	/**
	 * DYNAMIC_MESSAGE_URL and FORM_URL share this host and fep path, so a host change means
	 * editing all three strings.
	 */
	public static final String DYNAMIC_SUBJECT_URL = "http://app.vendor.example/fep/";
	
	public static final String DYNAMIC_MESSAGE_URL = "http://app.vendor.example/fep/message/";
	
	public static final String FORM_URL = "http://app.vendor.example/fep/common/upload/form";
	
	/**
	 * 0x000a is 10 and 0x0015 below is 21 in decimal; neither equals SCROLL_TO_END's 11.
	 */
	public static final int DETAIL_OPERATE_COMMENT_OK = 0x000a;
	public static final int DETAIL_LIKE_COMMENT_OK = 0x0015;
	
	/**
	 * 广告获取请求接口
	 */
	public static final String MESSAGE_GET_AD_LIST = "getAdList";
	
	/**
	 * 问答关注获取问题列表接口
	 */
	public static final String MESSAGE_QA_CONCERT = "getQuestionListForUserAttention";
	
	/**
	 * 资讯获取详情接口
	 */
	public static final String MESSAGE_INFO_DETAIL = "getInfoDetail";
	
	/**
	 * 资讯获取评论接口
	 */
	public static final String MESSAGE_INFO_COMMENT = "getCommentListForInfo";
	
	/**
	 * 资讯操作评论,点赞,收藏接口
	 */
	public static final String DETAIL_OPERATE_COMMENT = "submitInfoComment";
	/**
	 * The values are used exactly as spelled, including Infomation, so correcting the spelling
	 * would give a different name.
	 */
	public static final String DETAIL_OPERATE_FAFULOUS = "saveLikeForInfomation";
	public static final String DETAIL_OPERATE_COLLECTION = "saveFavForInfomation";
	/**
	 * 资讯对评论点赞接口
	 */
	public static final String DETAIL_LIKE_COMMENT = "saveLikeForInfoComment";
	
	
	/**
	 * 动态模块通知接口
	 */
	public static final String DYNAMIC_MESSAGE_NOTICE_FABULOUS = "getLikedNotificationList";
	public static final String DYNAMIC_MESSAGE_NOTICE_COMMENT = "getCommentedNotificationList";
	public static final String DYNAMIC_MESSAGE_NOTICE_QA = "getAnsweredNotificationList";
	/**
	 * Unlike the three notice names above, this one names a per-user favourites list rather than a
	 * notification list.
	 */
	public static final String DYNAMIC_MESSAGE_NOTICE_COLLECTION = "getFavListForUser";
}
