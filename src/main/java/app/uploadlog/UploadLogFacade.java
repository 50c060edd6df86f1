/*
 * Forwards log upload requests to an UploadLogService obtained once from the App instance during
 * class initialisation. When that service is null, a call only logs an error.
 */
package app.uploadlog;

import android.content.Context;
import android.util.Log;

import cn.zenrevik.application.App;

public final class UploadLogFacade {

    private static UploadLogService uploadService;

    public static final UploadLogFacade INSTANCE = new UploadLogFacade();

    static {
        // App.getInstance() must already return the application when this class first loads.
        App application = App.getInstance();
        uploadService = application.createUploadLogService();
    }

    private UploadLogFacade() {
    }

    public final void uploadLog(Context context) {
        if (uploadService != null) {
            uploadService.uploadLog(context);
        } else {
            Log.e("UploadLogService", "upload log service is null!");
        }
    }
}
