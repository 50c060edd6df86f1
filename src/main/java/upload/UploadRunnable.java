/*
 * Carries what one HTTP upload needs, captured in BaseUploader.uploadFile. On run, passes it to
 * HttpUploader with a callback that reads the listener, uploader and path back from this object.
 */
package upload;

import java.io.File;
import java.util.HashMap;

/**
 * 将文件上传的 Runnable
 */

class UploadRunnable implements Runnable {

    final BaseUploader uploader;
    final String uploadUrl;
    final File file;
    final String key;
    final HashMap map;
    final UploadListener listener;
    final String filePath;

    UploadRunnable(BaseUploader uploader, String uploadUrl, File file, String key, HashMap map, UploadListener listener, String filePath) {
        this.uploader = uploader;
        this.uploadUrl = uploadUrl;
        this.file = file;
        this.key = key;
        this.map = map;
        this.listener = listener;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Runs on whichever thread calls run, the pool or the caller's own, as chosen in
        // uploadFile.
        transfer.HttpUploader.upload(uploadUrl, file, key, map, new UploadRunnableCallback(this));
    }
}
