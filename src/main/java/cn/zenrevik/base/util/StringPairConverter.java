/*
 * Declares a single method that merges two strings into one.
 */
package cn.zenrevik.base.util;

public interface StringPairConverter {
    String combine(String str1, String str2);
}
