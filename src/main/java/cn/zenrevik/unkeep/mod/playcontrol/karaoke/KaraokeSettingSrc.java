/*
 * Enumerates ten sources of a karaoke setting change as plain constants without any fields.
 */
package cn.zenrevik.unkeep.mod.playcontrol.karaoke;

public enum KaraokeSettingSrc {
    USER,
    OPENKARA,
    REAL_PLAY,
    REAL_PLAY_RESET,
    CLOSEKARAOKE,
    VOCAL_NOT_SUPPORT,
    ACC_NOW_SUPPORT,
    RESTORE_VOCAL,
    RESTORE_ACC,
    AUTOSDK;
}
