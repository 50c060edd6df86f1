/*
 * Enumerates karaoke setting results: SUCCESS and four error codes, without fields.
 */
package cn.zenrevik.unkeep.mod.playcontrol.karaoke;

public enum KaraokeSettingErrorCode {
    SUCCESS,
    PARAM_ERROR,
    INIT_ERROR,
    MUSIC_NOT_SUPPORT_ONLY_VOCAL,
    MUSIC_NOT_SUPPORT_ONLY_ACC;
}
