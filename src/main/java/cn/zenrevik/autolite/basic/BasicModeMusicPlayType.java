/*
 * Two play types; $ENTRIES wraps values() as a Kotlin EnumEntries list in declaration order.
 */
package cn.zenrevik.autolite.basic;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BasicModeMusicPlayType {
    BILLBOARD,
    SEARCH;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
