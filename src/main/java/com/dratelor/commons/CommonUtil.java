/*
 * Stateless static helpers. Precompiled patterns check phone, mail, IPv4 and domain text, and a
 * device-number pattern splits a guid into letters and digits for Device. The rest wrap package,
 * keyguard and connectivity queries or format sizes, durations and dates. Version and keyguard
 * lookups use MainApplication's context; network and uid checks take one as an argument. The
 * validators and guid splitters return false, 0 or an empty string on null instead of throwing.
 */
package com.dratelor.commons;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.dratelor.base.MainApplication;

import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：版本、格式校验、设备号拆分、网络等
 */
public class CommonUtil {

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits; ten or twelve digits fail.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The address must end in a dot and two or more letters, so a@host fails.
     */
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    private static final Pattern IP_PATTERN = Pattern
            .compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * Labels are up to 63 letters, digits or inner hyphens, and the last label is letters only; a
     * trailing dot fails.
     */
    private static final Pattern DOMAIN_PATTERN = Pattern
            .compile("^([A-Za-z0-9]([A-Za-z0-9\\-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

    /**
     * 设备号：组号字母 + 数字，例如 A361
     */
    private static final Pattern GUID_PATTERN = Pattern.compile("^([A-Za-z]*)(\\d*)$");

    /**
     * 应用版本号(versionCode)
     */
    public static int getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 应用版本名(versionName)
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersionName() {
        return getVersionName();
    }

    private static PackageInfo getPackageInfo() {
        Context context = MainApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isMobileFormatLegal(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }

    public static boolean isEmailFormatLegal(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    public static boolean isIP(String ip) {
        return ip != null && IP_PATTERN.matcher(ip).matches();
    }

    /**
     * 是否为域名(IP地址不算)
     */
    public static boolean checkDomain(String domain) {
        return domain != null && DOMAIN_PATTERN.matcher(domain).matches();
    }

    /**
     * 域名解析，失败返回""。会阻塞，需在子线程调用
     */
    public static String getIpAddress(String host) {
        try {
            // An IP literal comes back as given after a format check, so only host names cause a
            // lookup.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            MyLog.e("CommonUtil", "resolve " + host + " failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * 设备号的组号，例如 A361 得到 A
     */
    public static String getGroup(String guid) {
        if (guid == null) {
            return "";
        }
        Matcher matcher = GUID_PATTERN.matcher(guid);
        // Both groups may be empty, so a digits-only guid gives an empty group; letters after
        // digits, as in 12A, do not match and also give an empty string.
        return matcher.matches() ? matcher.group(1) : "";
    }

    /**
     * 设备号的数字部分，例如 A361 得到 361，无数字时为0
     */
    public static int getYST(String guid) {
        if (guid == null) {
            return 0;
        }
        Matcher matcher = GUID_PATTERN.matcher(guid);
        // Letters alone, as in A, give 0, and so does A0, which getFullNo treats the same as no
        // number.
        if (matcher.matches() && !TextUtils.isEmpty(matcher.group(2))) {
            try {
                return Integer.parseInt(matcher.group(2));
            } catch (NumberFormatException e) {
                // A number above 2147483647 also falls back to 0.
                return 0;
            }
        }
        return 0;
    }

    /**
     * 屏幕是否锁定
     */
    public static boolean isScreenLocked() {
        KeyguardManager km = (KeyguardManager) MainApplication.getAppContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /**
     * 文字长度：汉字算1，英文字符算0.5，四舍五入
     */
    public static long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            // Codes 1 to 126 count as half and everything else as one, before rounding half up:
            // ab中 gives 2, a single letter's 0.5 rounds to 1, and empty text gives 0.
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 解析设备私有信息，格式 "key1=value1;key2=value2;"
     */
    public static HashMap<String, String> filterSpecialMsg(String msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(msg)) {
            return map;
        }
        // split drops trailing empty pieces, so a closing ; adds nothing.
        for (String item : msg.split(";")) {
            int index = item.indexOf('=');
            // Pieces without = or with an empty key are skipped, values may be empty and a
            // repeated key keeps its last value: a=1;b=;=c;d gives a=1 and an empty b.
            if (index > 0) {
                map.put(item.substring(0, index).trim(), item.substring(index + 1).trim());
            }
        }
        return map;
    }

    /**
     * 秒数转为 HH:mm:ss
     */
    public static String getTimeBySeconds(int seconds) {
        // 3725 gives 01:02:05; hours are not wrapped at 24.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600,
                seconds % 3600 / 60, seconds % 60);
    }

    public static boolean contains(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // TextUtils.equals treats two nulls as equal, so a null value matches a null entry.
            if (TextUtils.equals(item, value)) {
                return true;
            }
        }
        return false;
    }

    public static void printError(String tag, Exception e) {
        MyLog.e(tag, Log.getStackTraceString(e));
    }

    public static boolean checkNetworkConnection(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 本应用的uid
     */
    public static int getUid(Context context) {
        return context.getApplicationInfo().uid;
    }

    /**
     * 本应用的uid是否有对应的安装包
     */
    public static boolean checkUidExist(Context context) {
        String[] packages = context.getPackageManager().getPackagesForUid(getUid(context));
        return packages != null && packages.length > 0;
    }

    /**
     * 字节数格式化，例如 1536 得到 1.50KB
     */
    public static String formatFileSize(long size) {
        // DecimalFormat follows the default locale, so the decimal mark may be a comma; 1023 gives
        // 1023B and 1048576 gives 1.00MB.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 日期(yyyy-MM-dd)是否为今天
     */
    public static boolean isToday(String date) {
        // Plain string comparison with today's date in the default time zone: the text must be
        // exactly yyyy-MM-dd with zero padding, and null gives false.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return TextUtils.equals(today, date);
    }

    /**
     * 日期(yyyy-MM-dd)是否在本月
     */
    public static boolean isThisMonth(String date) {
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        // A prefix test, so any text that begins with the current yyyy-MM counts, including a full
        // timestamp.
        return date != null && date.startsWith(month);
    }
}
