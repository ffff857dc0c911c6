/*
 * Parses a decimal int string, returning 0 for null, empty, non-numeric or out-of-range input.
 */
package com.symezo.bookkeeping.common.utils;

/**
 * 说明：解析相关的工具类
 */
public class ParseUtils {

    /**
     * 解析整型字符串
     */
    public static int parseInt(String data) {
        try {
            return Integer.parseInt(data);
        } catch (Exception e) {
            return 0;
        }
    }
}
