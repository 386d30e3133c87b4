/*
 * Migrates SharedPreferences data from an older app format and checks or clears guest device data.
 * start runs two independent conversions, and each does nothing when its old key is empty. The
 * splash step moves the stored version into its own int key. The ad step splits one array, whose
 * entries hold all three languages, into three per-language JSON lists. Each step removes its old
 * key only after the new values are written, so calling start again once both keys are gone
 * changes nothing.
 */
package com.dratelor.commons;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.bean.AD;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户升级后旧数据整理
 */
public class OldDataConvertUtil {

    /**
     * 整理开屏、广告页图片地址
     */
    public static void start() {
        doSplashDataConvert();
        doAdDataConvert();
    }

    /**
     * SharePre中键名为"APP_IMAGE"的旧格式数据已废弃，将其中的version整理出来单独保存
     */
    private static void doSplashDataConvert() {
        // getString is expected to return an empty value once APP_IMAGE has been removed, which is
        // what makes this step run only once.
        String splashStr = MySharedPreference.getString("APP_IMAGE");
        if(!TextUtils.isEmpty(splashStr)) {
            JSONObject splashObj = JSON.parseObject(splashStr);
            // fastjson's getIntValue yields 0 when "version" is absent, so a record with no
            // version stores SPLASH_VERSION as 0.
            int splashVer = splashObj.getIntValue("version");
            MySharedPreference.putInt("SPLASH_VERSION", splashVer);
            //将原目录下记录开屏页版本的数据清除
            MySharedPreference.remove("APP_IMAGE");
        }
    }

    /**
     * Each old entry becomes three AD objects that share the same number, versions and description
     * and differ only in their image and link fields.
     */
    private static void doAdDataConvert() {
        /*
        SharePre中键名为"AD_LIST"的旧格式数据已废弃，将其中的数据整理转换为适合当前版本的格式
        */
        String adStr = MySharedPreference.getString("AD_LIST");
        if (!TextUtils.isEmpty(adStr)) {
            List<AD> chList = new ArrayList<AD>();
            List<AD> enList = new ArrayList<AD>();
            List<AD> zh_twList = new ArrayList<AD>();
            // An empty array "[]" skips the loop, yet three empty lists are still saved and
            // AD_LIST is still removed.
            JSONArray adArray = JSON.parseArray(adStr);
            int size = adArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject adObj = adArray.getJSONObject(i);
                // Only the first entry's version is saved as AD_VERSION, and the version fields of
                // later entries are ignored.
                if(i == 0) {
                    int adVer = adObj.getIntValue("version");
                    MySharedPreference.putInt("AD_VERSION", adVer);
                }
                //中文
                AD adCh = new AD();
                // index, adImgVersion, adLinkVersion and adDesp are copied unchanged into all
                // three AD objects, so an entry with index 2 gives adNo 2 in every language list.
                adCh.adNo = adObj.getIntValue("index");
                adCh.picUrl = adObj.getString("adImgUrlCh");
                adCh.linkUrl = adObj.getString("adLinkCh");
                adCh.latestPicVer = adObj.getIntValue("adImgVersion");
                adCh.latestLinkVer = adObj.getIntValue("adLinkVersion");
                adCh.description = adObj.getString("adDesp");
                chList.add(adCh);
                //英文
                AD adEn = new AD();
                adEn.adNo = adObj.getIntValue("index");
                adEn.picUrl = adObj.getString("adImgUrlEn");
                adEn.linkUrl = adObj.getString("adLinkEn");
                adEn.latestPicVer = adObj.getIntValue("adImgVersion");
                adEn.latestLinkVer = adObj.getIntValue("adLinkVersion");
                adEn.description = adObj.getString("adDesp");
                enList.add(adEn);
                //繁体
                AD adZhTw = new AD();
                adZhTw.adNo = adObj.getIntValue("index");
                adZhTw.picUrl = adObj.getString("adImgUrlZht");
                adZhTw.linkUrl = adObj.getString("adLinkZht");
                adZhTw.latestPicVer = adObj.getIntValue("adImgVersion");
                adZhTw.latestLinkVer = adObj.getIntValue("adLinkVersion");
                adZhTw.description = adObj.getString("adDesp");
                zh_twList.add(adZhTw);
            }
            //存入不同语言的广告列表
            MySharedPreference.putString("AD_LIST_1", JSON.toJSONString(chList));
            MySharedPreference.putString("AD_LIST_2", JSON.toJSONString(enList));
            MySharedPreference.putString("AD_LIST_3", JSON.toJSONString(zh_twList));
            //将原目录下记录不分语言的广告数据清除
            MySharedPreference.remove("AD_LIST");
        }
    }

    /**
     * 判断本地是否存在游客数据
     */
    public static boolean isExistGuestData() {
        String localDevListStr = MySharedPreference.getString("LOCAL_DEVICE_LIST");
        // Becomes false after removeGuestData deletes LOCAL_DEVICE_LIST.
        return !TextUtils.isEmpty(localDevListStr);
    }

    /**
     * 清除游客数据
     */
    public static void removeGuestData() {
        MySharedPreference.remove("LOCAL_DEVICE_LIST");
    }
}
