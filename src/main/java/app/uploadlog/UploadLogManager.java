/*
 * Uploads the log directory one upload at a time and reports the outcome to a single listener.
 * startUpload checks support and claims the uploading flag, then flushes the log asynchronously.
 * doUpload then configures the FeedbackUploader from the registry and sends the directory. The
 * flag is cleared on an upload error, after any successful response, and when no uploader is
 * registered.
 */
package app.uploadlog;

import android.text.TextUtils;

import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.unkeep.log.UploadLogError;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.logging2.LogSupport;

import app.logname.UploadNames;

import upload.BaseUploader;
import upload.FeedbackUploader;
import upload.UploadListener;
import upload.UploadRequest;

import app.registry.ServiceRegistry;

import xlog.XlogManager;

public class UploadLogManager {

    private volatile UploadLogListener listener;
    /**
     * This is true from a successful claim in startUpload until the upload ends, and a second call
     * in that window gets BUSY.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);

    private UploadLogManager() {
        // singleton
    }

    private static final class UploadLogManagerHolder {
        private static final UploadLogManager INSTANCE = new UploadLogManager();
    }

    public static UploadLogManager getInstance() {
        return UploadLogManagerHolder.INSTANCE;
    }

    public void setListener(UploadLogListener listener) {
        this.listener = listener;
    }

    private void notifyError(UploadLogError reason) {
        // The listener is read once into a local so that the null check and the call use the same
        // listener even if setListener runs concurrently.
        UploadLogListener l = listener;
        if (l != null) {
            l.onError(reason);
        }
    }

    private void notifyErrorWithMessage(String errorMessage, UploadLogError reason) {
        UploadLogListener l = listener;
        if (l != null) {
            l.onErrorWithMessage(errorMessage, reason);
        }
    }

    public void startUpload() {
        if (!LogSupport.isSupported()) {
            notifyError(UploadLogError.NOT_SUPPORT);
            return;
        }
        // compareAndSet lets exactly one caller start. The flag is not cleared on this BUSY path
        // because the running upload owns it.
        if (!uploading.compareAndSet(false, true)) {
            notifyError(UploadLogError.BUSY);
            return;
        }
        // doUpload is handed to flushAsync as its callback, so the upload begins after the flush.
        XlogManager.getInstance().flushAsync(this::doUpload);
    }

    private void doUpload() {
        // The same suffix is used for the log name and the uploader's suffix, and the custom URL
        // is that name plus ".zip".
        String currentDateStr = UploadNames.getSuffix();
        String logName = UploadNames.buildFileName(currentDateStr, null);
        BaseUploader feedbackUploader = ServiceRegistry.get(FeedbackUploader.class);
        if (feedbackUploader != null) {
            feedbackUploader.setSuffix(currentDateStr);
            feedbackUploader.setCustomUrl(logName + ".zip");
            UploadRequest req = new UploadRequest();
            req.filePath = XlogManager.getInstance().getLogDir();
            req.extras = UploadNames.buildExtras();
            req.listener = new UploadListener() {
                @Override
                public void onError(String message) {
                    notifyErrorWithMessage(message, UploadLogError.FAILED);
                    uploading.set(false);
                }

                @Override
                public void onSuccess(String filePath, int resultCode, String result) {
                    // result carries the response body. Once it is non-empty, the uploaded file is
                    // deleted before parsing.
                    if (!TextUtils.isEmpty(result)) {
                        FileUtils.deleteFile(filePath);
                        try {
                            JSONObject response = new JSONObject(result);
                            String data = response.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                // For data "a/b/log123_decode.zip" the name is "log123". If either
                                // marker is missing, no listener call is made. If "_decode" comes
                                // before the last slash, substring throws and EXCEPTION is
                                // reported.
                                int startIndex = data.lastIndexOf("/");
                                int endIndex = data.lastIndexOf("_decode");
                                if (startIndex != -1 && endIndex != -1) {
                                    String fileName = data.substring(startIndex + 1, endIndex);
                                    UploadLogListener l = listener;
                                    if (l != null) {
                                        l.onUploaded(fileName);
                                    }
                                }
                            } else {
                                notifyErrorWithMessage(null, UploadLogError.EMPTY_RESPONSE);
                            }
                        } catch (Exception e) {
                            // This covers malformed JSON as well as the substring failure above.
                            notifyErrorWithMessage(e.getLocalizedMessage(), UploadLogError.EXCEPTION);
                        }
                    } else {
                        notifyErrorWithMessage(null, UploadLogError.EMPTY_RESPONSE);
                    }
                    // The flag is cleared after every success path, including the ones that notify
                    // nothing.
                    uploading.set(false);
                }

                @Override
                public void onProgress(long current, long total) {
                    UploadLogListener l = listener;
                    if (l != null) {
                        l.onProgress(current, total);
                    }
                }
            };
            feedbackUploader.upload(req);
        } else {
            // With no uploader registered, the flag is released without notifying the listener.
            uploading.set(false);
        }
    }
}
