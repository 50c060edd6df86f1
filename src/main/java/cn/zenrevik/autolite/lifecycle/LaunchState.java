/*
 * Enum telling a cold launch from a hot one; it holds no data.
 */
package cn.zenrevik.autolite.lifecycle;

public enum LaunchState {
    COLD,
    HOT
}
