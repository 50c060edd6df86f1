/*
 * Enum with a single constant; ENTRIES wraps values() as Kotlin enum entries.
 */
package cn.zenrevik.autolite.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ViewPagerFrom {
    ArtistFragment;

    private static final EnumEntries<ViewPagerFrom> ENTRIES = EnumEntriesKt.enumEntries(values());
}
