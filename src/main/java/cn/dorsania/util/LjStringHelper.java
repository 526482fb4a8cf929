/*
 * Null-or-empty string check that delegates to EmptyUtil, so both always agree.
 */
package cn.dorsania.util;

public class LjStringHelper {
    /** null或空字符串 */
    public static boolean isEmpty(String text) {
        return EmptyUtil.isEmpty(text);
    }
}
