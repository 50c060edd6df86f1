/*
 * Defines a fixed set of three constants used as animation type values.
 */
package cn.zenrevik.autolite.uilib;

public enum AnimationType {
    ZPLY,
    ZPGA501,
    DB,
}
