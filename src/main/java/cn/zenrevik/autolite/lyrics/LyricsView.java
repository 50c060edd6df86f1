/*
 * Player callback that also receives loaded lyrics with their translation, supplies backup lyrics,
 * and builds status text for a download state.
 */
package cn.zenrevik.autolite.lyrics;

import player.PlayerCallback;

public interface LyricsView extends PlayerCallback {

    void onLyricsLoaded(
            LyricsDefine.DownloadStatus status,
            LyricsInfo lyricsInfo,
            LyricsInfo transLyric,
            boolean isTransCreate);

    LyricsInfo getBackupLyrics();

    String buildStatusText(LyricsDefine.DownloadStatus status, String text);
}
