/*
 * Declares a single conversion from one string to another.
 */
package cn.zenrevik.base.util;

public interface StringConverter2 {
    String convert(String original);
}
