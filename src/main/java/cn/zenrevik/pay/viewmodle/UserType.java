/*
 * Lists four user states, NO_LOGIN, SVIP, VIP and PAY, with entries built from values().
 */
package cn.zenrevik.pay.viewmodle;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UserType {
    NO_LOGIN,
    SVIP,
    VIP,
    PAY;
    private static final EnumEntries<UserType> entries = EnumEntriesKt.enumEntries(values());
}
