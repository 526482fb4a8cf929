/*
 * Tells whether a string is null or has no characters.
 */
package cn.dorsania.util;

public class EmptyUtil {
    /** null或空字符串 */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
