/*
 * Enumerates three pay click kinds, each carrying a fixed string value exposed through getValue;
 * the entries list is built once from values().
 */
package cn.zenrevik.pay.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AllPayClickType {

    PAY_DIALOG("h5Dialog"),
    PAY_LOGIN("login"),
    PAY_FULL("H5");
    private final String value;

    AllPayClickType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
    private static final EnumEntries<AllPayClickType> entries              = EnumEntriesKt.enumEntries(values());
}
