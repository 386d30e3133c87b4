/*
 * Wraps one SharedPreferences file named by PREF_NAME with typed get and put methods. Every call
 * goes through prefs(), which reopens the file only when nothing is cached or MainApplication's
 * context object has changed. Writes use apply, which updates the in-memory values at once and
 * saves to disk in the background with no result returned. A read right after a put therefore sees
 * the new value.
 */
package com.dratelor.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratelor.base.MainApplication;

/**
 * 本地配置，所有键值存放在同一个SharedPreferences文件中
 */
public class MySharedPreference {

    public static final String PREF_NAME = "app_config";

    private static Context sContext;
    private static SharedPreferences sPreferences;

    /**
     * Opened on first use from the application context, which MainApplication sets before any
     * other class loads, and again if the application object changes.
     */
    private static synchronized SharedPreferences prefs() {
        Context context = MainApplication.getAppContext();
        // Compares contexts by reference; synchronized so two threads cannot open and assign at
        // the same time.
        if (sPreferences == null || sContext != context) {
            sContext = context;
            sPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    /**
     * 未保存时返回""
     */
    public static String getString(String key) {
        // A missing key reads back as an empty string, never null. A key stored with a different
        // type throws ClassCastException.
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
