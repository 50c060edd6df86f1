/*
 * Declares two source values, MINE and PLAYING, with a private Kotlin entries list from values().
 */
package cn.zenrevik.autolite.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QualityFrom {
    MINE,
    PLAYING;

    private static final EnumEntries<QualityFrom> entries = EnumEntriesKt.enumEntries(values());
}
