/*
 * Two tip positions, top and bottom, with an entries list built from values().
 */
package cn.zenrevik.pay.viewmodle;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TipsType {
    TYPE_TOP,
    TYPE_BOTTOM;
    private static final EnumEntries<TipsType> entries              = EnumEntriesKt.enumEntries(values());
}
