/*
 * Reformats date-time strings between patterns with SimpleDateFormat in Locale.US, and turns a
 * yyyy-MM-dd HH:mm:ss value into relative text through DateUtils. When parsing fails, each
 * converter returns its input unchanged.
 */
package com.dratelor.commons;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间字符串转换
 */
public class String2TimeUtil {

    /**
     * 当前时间，例如 15:04:05.123
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * 报警时间 yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss
     */
    public static String dateString2Time(String time) {
        return dateString2Time(time, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 按fromPattern解析、按toPattern输出，解析失败时原样返回
     */
    public static String dateString2Time(String time, String fromPattern, String toPattern) {
        try {
            // Formats are created per call, so no SimpleDateFormat instance, which is not
            // thread-safe, is shared between callers. Locale.US keeps parsing independent of the
            // device language.
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(time);
            return new SimpleDateFormat(toPattern, Locale.US).format(date);
        } catch (ParseException e) {
            MyLog.e("String2TimeUtil", "parse time failed: " + time);
            return time;
        }
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转为相对时间，例如"5分钟前"
     */
    public static String dateString2GoodExperienceFormat(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
            // MINUTE_IN_MILLIS as the smallest unit means differences under a minute are not shown
            // in seconds.
            return DateUtils.getRelativeTimeSpanString(date.getTime(),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (Exception e) {
            // Any Exception, including the one a null time causes, ends here and returns the
            // input.
            return time;
        }
    }
}
