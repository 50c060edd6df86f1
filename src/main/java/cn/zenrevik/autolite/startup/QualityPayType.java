/*
 * Four pay tiers mapped to int codes 0 to 3, with FREE as 0. getValue returns the code passed to
 * the constructor.
 */
package cn.zenrevik.autolite.startup;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QualityPayType {
    FREE(0),
    LINUX_VIP(1),
    CAR_VIP(2),
    SUPER_VIP(3);

    private static final EnumEntries<QualityPayType> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * The codes are unique, for example SUPER_VIP holds 3.
     */
    private final int value;

    QualityPayType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
