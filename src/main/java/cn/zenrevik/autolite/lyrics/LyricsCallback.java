/*
 * Listener contract for lyrics loading: one call delivers the status with main and translated
 * lyrics and a translation flag, the other a status message; the result call may throw
 * JSONException.
 */
package cn.zenrevik.autolite.lyrics;

import events.Listener;

import org.json.JSONException;

public interface LyricsCallback extends Listener {
    void onLyricsResult(
            LyricsDefine.DownloadStatus status,
            LyricsInfo lyricsInfo,
            LyricsInfo translationInfo,
            Boolean isTranslationCreate) throws JSONException;
    void onStatusMessage(LyricsDefine.DownloadStatus status, String message);
}
