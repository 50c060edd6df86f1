/*
 * Declares two VIP kinds, with a private Kotlin entries list built from values().
 */
package cn.zenrevik.autolite.user;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum endVipType {
    CAR_VIP,
    SUPER_VIP
    ;

    private static final EnumEntries<endVipType> entries = EnumEntriesKt.enumEntries(values());
}
