package cn.zenrevik.pay.viewmodle;

import kotlin.enums.a_2;

/**
 * Declaration order fixes ordinal(): TYPE_TOP is 0 and TYPE_BOTTOM is 1.
 */
public enum TipsType {
    TYPE_TOP,
    TYPE_BOTTOM;
    private static final dg.a_2 entries              = a_2.a(values());
}
