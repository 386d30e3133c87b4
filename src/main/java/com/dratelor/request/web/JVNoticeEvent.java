/*
 * A plain mutable event object: an int tag says what happened, and an optional id and
 * ContentValues payload carry the details. The named kinds are tags 1 to 11 and 20 to 24. The
 * constructor sets only the tag, so id starts at 0 and the payload at null until their setters are
 * called.
 */
package com.dratelor.request.web;

import android.content.ContentValues;

public class JVNoticeEvent {
    public static final int EVENT_TAG_REFRESH_SCORE = 1;
    public static final int EVENT_TAG_FIND_NEWS_LOADMORE = 2;
    public static final int EVENT_TAG_FIND_JOKE_LOADMORE = 3;
    public static final int EVENT_TAG_FIND_OPEN_SHARE = 4;
    public static final int EVENT_TAG_FIND_SHARE_SUCCESS = 5;
    public static final int EVENT_TAG_FIND_INTER_AD = 6;
    public static final int EVENT_TAG_FABULOUS_LOADMORE = 7;
    public static final int EVENT_TAG_COMMENT_LOADMORE = 8;
    public static final int EVENT_TAG_QA_LOADMORE = 9;
    public static final int EVENT_TAG_COLLECTION_LOADMORE = 10;
    public static final int EVENT_LIKE_COMMENT = 11;
    /** 热帖 */
    public static final int EVENT_HOT_LOADMORE = 20;
    public static final int EVENT_QA_LOADMORE = 21;
    /** 我的问答 */
    public static final int EVENT_QA_ME_LOADMORE = 22;
    /** 演唱会 */
    public static final int EVENT_QA_CONCERT_LOADMORE = 23;
    public static final int EVENT_HOT_TOPIC_LOADMORE = 24;

    /**
     * Key-value payload for the event; it stays null unless setEventContent was called.
     */
    private ContentValues eventContent;
    private int id;
    private int eventTag;

    /**
     * The tag is not checked against the constants above, so any int is stored as given.
     */
    public JVNoticeEvent(int tag) {
        super();
        this.eventTag = tag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public void setEventTag(int eventTag) {
        this.eventTag = eventTag;
    }

    public ContentValues getEventContent() {
        return eventContent;
    }

    public void setEventContent(ContentValues eventContent) {
        this.eventContent = eventContent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
