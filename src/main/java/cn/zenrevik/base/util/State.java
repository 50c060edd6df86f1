/*
 * Enum with only two states, LOADING and ERROR, for callers to switch on.
 */
package cn.zenrevik.base.util;

public enum State {
    LOADING,ERROR;
}
