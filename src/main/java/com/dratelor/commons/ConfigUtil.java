/*
 * Holds app-wide configuration helpers: a language code from the default locale, a region code
 * from the stored SINA_COUNTRY value, a mobile-network check, date formatting and parsing,
 * nickname validation, and rewriting http(s) URLs toward the server in the SERVER_OVERRIDE
 * setting. Stored values are read through MySharedPreference. getSinaRegion also writes the shared
 * currentCountry field, so that field only reflects the last call.
 */
package com.dratelor.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.retropro.temp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 语言、地区、日期和服务器地址等配置
 */
public class ConfigUtil {

    public static final int LANGUAGE_ZH = 1;
    public static final int LANGUAGE_EN = 2;
    public static final int LANGUAGE_ZHTW = 3;

    /**
     * 记录的云视通库版本(jni/net/nplayer)
     */
    public static String CLOUD_VERSION = "{\"jni\":\"1.0.0\",\"net\":\"1.0.0\",\"nplayer\":\"1.0.0\"}";

    /**
     * 实际使用的云视通库版本，库未上报前与记录值相同
     */
    public static String USING_CLOUD_VERSION = CLOUD_VERSION;

    /**
     * 最近一次getSinaRegion读到的国家
     */
    public static String currentCountry = "";

    /**
     * Setting that points the code's hosts at another server, e.g. "http://127.0.0.1:8123".
     * Empty or unset leaves every URL as it is.
     */
    public static final String KEY_SERVER_OVERRIDE = "SERVER_OVERRIDE";

    /**
     * Same expression as DEV_NICK_PATTERN in RegularUtil; the two are separate, so changing one
     * does not change the other.
     */
    private static final Pattern NICK_NAME_PATTERN = Pattern
            .compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]{1,20}$");

    /**
     * 当前系统语言：1简体中文，2英文，3繁体中文
     */
    public static int getLanguage() {
        Locale locale = Locale.getDefault();
        // Only language and country are checked. zh_HK gives 3, zh_CN or zh with no country gives
        // 1, and any non-zh language such as ja_JP gives 2.
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return LANGUAGE_ZHTW;
            }
            return LANGUAGE_ZH;
        }
        return LANGUAGE_EN;
    }

    /**
     * 根据新浪IP定位(SINA_COUNTRY，"国家-省-市")判断地区：0国内，1国外。尚未定位时按国内处理
     */
    public static int getSinaRegion() {
        String sinaCountry = MySharedPreference.getString("SINA_COUNTRY");
        // Keeps the text before the first '-'. "中国-广东-深圳" gives "中国" and region 0, "US-CA" gives
        // "US" and region 1, and a value with no '-' is used whole.
        currentCountry = TextUtils.isEmpty(sinaCountry) ? "" : sinaCountry.split("-")[0];
        if (TextUtils.isEmpty(currentCountry) || "中国".equals(currentCountry)) {
            return 0;
        }
        return 1;
    }

    /**
     * 当前是否为移动网络(非WiFi)
     *
     * @param showTip 是移动网络时是否提示
     */
    public static boolean is3G(Context context, boolean showTip) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Needs an active, connected network of mobile type, so no network at all yields false.
        boolean is3G = info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
        if (is3G && showTip) {
            ToastUtil.show(context, R.string.notwifi_forbid_func);
        }
        return is3G;
    }

    /**
     * 当前日期，作为截图、录像的目录名，例如 2024-05-01
     */
    public static String getCurrentDate() {
        // A new SimpleDateFormat on each call because that class is not thread-safe; Locale.US
        // keeps ASCII digits whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * 按时间格式类型解析时间：0 MM/dd/yyyy，1 yyyy-MM-dd，2 dd/MM/yyyy，均带 HH:mm:ss
     */
    public static Long transferStringDateToLong(int timeType, String timeStr) {
        String pattern;
        switch (timeType) {
            case 0:
                pattern = "MM/dd/yyyy HH:mm:ss";
                break;
            case 2:
                pattern = "dd/MM/yyyy HH:mm:ss";
                break;
            default:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
        }
        try {
            // Parsed in the device's default time zone and returned as epoch milliseconds; type 1
            // and any unknown type use the dash pattern.
            return new SimpleDateFormat(pattern, Locale.US).parse(timeStr).getTime();
        } catch (ParseException e) {
            MyLog.e("ConfigUtil", "parse date failed: " + timeStr);
            // A parse failure returns the current time rather than null, so callers never get a
            // null from this path.
            return System.currentTimeMillis();
        }
    }

    /**
     * 昵称：1-20位汉字、字母、数字、下划线或减号
     */
    public static boolean checkNickName(String nickName) {
        return nickName != null && NICK_NAME_PATTERN.matcher(nickName).matches();
    }

    /**
     * 域名解析为IP，失败返回""
     */
    public static String getIpAddress(String domain) {
        return CommonUtil.getIpAddress(domain);
    }

    /**
     * Swaps scheme, host and port of an http(s) URL for the SERVER_OVERRIDE setting, keeping path
     * and query. Example: "http://a.example:8088/x?y=1" with "http://127.0.0.1:8123" gives
     * "http://127.0.0.1:8123/x?y=1".
     */
    public static String redirectUrl(String url) {
        String override = MySharedPreference.getString(KEY_SERVER_OVERRIDE);
        // URLs that are null or not http/https, such as relative paths, pass through unchanged, as
        // does everything when no override is stored.
        if (TextUtils.isEmpty(override) || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        // One trailing slash is dropped so that joining with a path beginning with '/' does not
        // give "//". A URL with no path yields just the override.
        if (override.endsWith("/")) {
            override = override.substring(0, override.length() - 1);
        }
        return override + url.substring(end);
    }
}
