/*
 * Two-valued outcome, SUCCESS or FAILED; entries holds both constants through Kotlin's
 * enumEntries.
 */
package cn.zenrevik.base.bean.operation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ShowStageInfoResult {
    SUCCESS,
    FAILED
    ;

    private static final EnumEntries<ShowStageInfoResult> entries = EnumEntriesKt.enumEntries(values());
}
