/*
 * Enumerates two pause levels, PAUSE_USER and PAUSE_OTHER, with no extra data.
 */
package cn.zenrevik.unkeep.base.bean;

public enum PauseLevel {
    PAUSE_USER,
    PAUSE_OTHER;
}
