/*
 * Holds one success value and five error values, with a private Kotlin entries list built once
 * from values().
 */
package cn.zenrevik.autolite.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 插入结果码。
 */
public enum InsertCode {
    SUCCESS,
    ERROR_DUPLICATE,
    ERROR_LIST_FULL,
    ERROR_MUSIC,
    ERROR_RECOMMEND_PLAYING,
    ERROR_IGNORE;

    private static final EnumEntries<InsertCode> entries = EnumEntriesKt.enumEntries(values());
}
