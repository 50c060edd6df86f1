/*
 * Four auto-play source constants.
 */
package cn.zenrevik.autolite.playcontrol;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AutoPlaySrc {
    AUTO_PLAY,
    ON_LOGIN,
    PLAY_CONTROL_READY,
    PLAYER_READY;

    /**
     * ENTRIES wraps values() as Kotlin enum entries, in declaration order.
     */
    private static final EnumEntries<AutoPlaySrc> ENTRIES = EnumEntriesKt.enumEntries(values());
}
