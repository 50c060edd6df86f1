package cn.zenrevik.autolite.lyrics

public abstract class LyricsCallbackStub : LyricsCallback {
    /**
     * Calling this without an override throws NotImplementedError.
     */
    override fun onStatusMessage(status: LyricsDefine.DownloadStatus, filePath: String) {
        TODO("Not yet implemented")
    }
}
