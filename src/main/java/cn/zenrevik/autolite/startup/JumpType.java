/*
 * Four jump kinds. Each carries a fixed int code, 1 to 4 in declaration order, which getValue
 * returns.
 */
package cn.zenrevik.autolite.startup;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JumpType {
    TOAST(1),
    H5_DIALOG(2),
    H5_FULL(3),
    H5_LOGIN(4);

    private static final EnumEntries<JumpType> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set once by the constructor. For example, H5_FULL holds 3.
     */
    private final int value;

    JumpType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
