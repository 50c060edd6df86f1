/*
 * Bridges HttpUploader's callback to the UploadListener and the owning uploader. Progress is
 * passed straight through. On completion, the result code picks onSuccess or onError, and then the
 * task entry for the path is removed.
 */
package upload;

import logging.Logger2;

/**
 * Upload 的 Runnable 的 Callback
 */

class UploadRunnableCallback implements transfer.HttpUploader.Callback {

    final UploadRunnable runnable;

    UploadRunnableCallback(UploadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onProgress(long copied, long total) {
        if (runnable.listener != null) {
            runnable.listener.onProgress(copied, total);
        }
    }

    @Override
    public void onComplete(int resCode, String result) {
        // Every completion is logged with its code and body, whether or not a listener exists.
        Logger2.logInfo("UploadCompose", "[uploadFile][onComplete] resultCode: " + resCode + ", result: " + result);

        if (runnable.listener != null) {
            // Decided by isSuccessCode: 1000 to 1003 give onError, any other code gives onSuccess.
            if (runnable.uploader.isSuccessCode(resCode)) {
                runnable.listener.onSuccess(runnable.filePath, resCode, result);
            } else {
                runnable.listener.onError(runnable.filePath);
            }
        }

        // Runs even without a listener. The stored request's listener is cleared, so it cannot be
        // reached through that request afterwards.
        UploadRequest request = runnable.uploader.removeTask(runnable.filePath);
        if (request != null) {
            request.listener = null;
        }
    }

}
