package skin.download

/** Told how a skin download goes. */
interface DownloadListener {
    fun onStart(skinDownloadTask: SkinDownloadTask, downloadUrl: String, tempFilePath: String?, currentLen: Int, ext: String)

    fun onProgress(skinDownloadTask: SkinDownloadTask, totalBytes: Int, progressBytes: Int, speedBps: Float)

    fun onSuccess(skinDownloadTask: SkinDownloadTask, savePath: String?, ext: String)

    fun onFailed(skinDownloadTask: SkinDownloadTask, errorCode: Int, errorMsg: String, ext: String)

    fun onCanceled(skinDownloadTask: SkinDownloadTask)
}
