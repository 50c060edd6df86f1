/*
 * Callbacks that UploadLogManager fires: errors with or without a message, byte progress, and the
 * name cut from the upload response.
 */
package app.uploadlog;

import cn.zenrevik.unkeep.log.UploadLogError;

public interface UploadLogListener {
    void onErrorWithMessage(String message, UploadLogError error);

    void onError(UploadLogError error);

    void onProgress(long uploadBytes, long totalBytes);

    void onUploaded(String url);
}
