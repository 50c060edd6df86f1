package cn.zenrevik.pay.viewmodle;

import kotlin.enums.a_2;

/**
 * Declaration order fixes ordinal(): NO_LOGIN 0, SVIP 1, VIP 2, PAY 3.
 */
public enum UserType {
    NO_LOGIN,
    SVIP,
    VIP,
    PAY;
    private static final dg.a_2 entries = a_2.a(values());
}
