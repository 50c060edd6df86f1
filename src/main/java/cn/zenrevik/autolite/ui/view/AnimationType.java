/*
 * Three animation type constants; ENTRIES wraps values() as Kotlin enum entries.
 */
package cn.zenrevik.autolite.ui.view;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnimationType {
    ZPLY,
    ZPGA501,
    DB;

    private static final EnumEntries<AnimationType> ENTRIES = EnumEntriesKt.enumEntries(values());
}
