/*
 * Converts hex text into a byte array, taking two characters per byte.
 */
package com.dratelor.commons;

/**
 * 数值转换
 */
public class NumberUtil {

    /**
     * 十六进制字符串转字节，例如 "0a0b" 得到 {0x0a, 0x0b}；奇数长度时末位字符被忽略
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return new byte[0];
        }
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Either case is accepted. "ff" parses to 255 and casts to byte -1. A pair that is not
            // hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
