package app.uploadlog;

import android.content.Context;

/**
 * Starts the log upload from a screen; the App creates the implementation.
 */
public interface UploadLogService {
    void uploadLog(Context context);
}
