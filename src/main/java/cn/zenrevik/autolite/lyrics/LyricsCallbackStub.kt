package cn.zenrevik.autolite.lyrics

public abstract class LyricsCallbackStub : LyricsCallback {
    /** A status message is ignored unless overridden. */
    override fun onStatusMessage(status: LyricsDefine.DownloadStatus, filePath: String) {
    }
}
