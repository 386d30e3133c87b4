/*
 * Validates user input with precompiled, fully anchored regular expressions, and each check
 * returns false for null before matching. Length limits count characters, not bytes, so a
 * 20-character Chinese nickname passes the 20-character checks.
 */
package com.dratelor.commons;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegularUtil {

    /**
     * 设备号：1-4位组号字母 + 1-9位数字，例如 A361
     */
    private static final Pattern YST_PATTERN = Pattern.compile("^[A-Za-z]{1,4}[0-9]{1,9}$");

    /**
     * 设备用户名：1-20位字母、数字或下划线
     */
    private static final Pattern DEV_USER_PATTERN = Pattern.compile("^[A-Za-z0-9_]{1,20}$");

    /**
     * 设备密码：0-20位可见ASCII字符，不含空格(设备默认密码为空)
     */
    private static final Pattern DEV_PWD_PATTERN = Pattern.compile("^[\\x21-\\x7E]{0,20}$");

    /**
     * 设备昵称：1-20位汉字、字母、数字、下划线或减号
     */
    private static final Pattern DEV_NICK_PATTERN = Pattern
            .compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]{1,20}$");

    /**
     * 第三方报警设备昵称：1-16位汉字、字母、数字、下划线或减号
     */
    private static final Pattern THIRD_NICK_PATTERN = Pattern
            .compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]{1,16}$");

    /**
     * Limits input to five digits so checkPortNum can parse without overflow before its range
     * check.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^[0-9]{1,5}$");

    public static boolean checkYSTNum(String ystNum) {
        // "A361" and "abcd123456789" pass; "A" alone, "12" and "A36B" fail.
        return ystNum != null && YST_PATTERN.matcher(ystNum).matches();
    }

    public static boolean checkDeviceUsername(String user) {
        return user != null && DEV_USER_PATTERN.matcher(user).matches();
    }

    public static boolean checkAddDevPwd(String pwd) {
        // Only characters from '!' to '~' are allowed, so spaces and Chinese characters fail.
        return pwd != null && DEV_PWD_PATTERN.matcher(pwd).matches();
    }

    public static boolean checkDevNickName(String nickName) {
        return nickName != null && DEV_NICK_PATTERN.matcher(nickName).matches();
    }

    public static boolean checkThirdDevNickName(String nickName) {
        return nickName != null && THIRD_NICK_PATTERN.matcher(nickName).matches();
    }

    /**
     * 端口号(也用于通道数)：1-65535
     */
    public static boolean checkPortNum(String port) {
        if (port == null || !NUMBER_PATTERN.matcher(port).matches()) {
            return false;
        }
        int num = Integer.parseInt(port);
        // Leading zeros pass the pattern: "00080" parses to 80 and is accepted, while "0" and
        // "70000" fail the range.
        return num > 0 && num <= 65535;
    }
}
