/*
 * Builds a dialog that shows an image fetched for a freshly generated log URL and uploads the xlog
 * directory with a progress bar. onCreate creates logId and logUrl once, and every retry reuses
 * them. Tapping the bar, or auto upload on show, calls tryUpload. tryUpload hands
 * resetUploadProgress and prepareUpload to XlogManager.runThenFlushAsync. prepareUpload configures
 * the registered FeedbackUploader and runs uploadLogFile on the thread pool, whose listener drives
 * the bar and the log-id panel. A local uploading flag and the global UploadState.INSTANCE flag
 * are set together and cleared together, and onDismiss nulls views that later callbacks must
 * null-check.
 */
package app.logupload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.autolite.R;

import cn.zenrevik.autolite.ui.view.KwDialog;
import cn.zenrevik.autolite.uilib.UploadBar;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppActivityManager;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.NetworkStateUtil;

import java.util.HashMap;

import org.json.JSONObject;

import app.display2.ToastUtils;
import app.songinfo.SongInfoFetcher;
import logging.Logger;
import app.logid.LogIdProvider;
import session.SessionInfo;
import app.registry.ServiceRegistry;
import app.uploadstate.UploadState;
import app.qrcode.QrCodeResult;

import app.imageloader.ImageLoaderHelper;
import app.imageloader.RoundTransform;

import app.skin.glide.GlideRequestHelper;

import app.textsize.DimenUtil;

import upload.FeedbackUploader;
import upload.UploadListener;
import upload.UploadRequest;

import events.EventBus;

import xlog.XlogManager;

public class LogUploadDialog extends KwDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /**
     * Thumbnails are a 75dp square with 5dp rounded corners, and they fall back to the song
     * placeholder when loading fails.
     */
    private static final int THUMB_SIZE = DimenUtil.dpToPx(75);
    private static final KwRequestOptions THUMB_OPTIONS = ImageLoaderHelper.getDefaultRequestOptions()
            .setErrorResId(R.drawable.img_place_holder_song)
            .setOverrideSize(THUMB_SIZE, THUMB_SIZE)
            .setTransformation(new RoundTransform(DimenUtil.dpToPx(5)));

    /**
     * Whether the upload starts by itself once the dialog is shown
     */
    private boolean autoUpload;
    /**
     * Volatile because the upload listener callbacks clear it, while tryUpload reads it. It only
     * guards this dialog; UploadState.INSTANCE guards across the app.
     */
    private volatile boolean uploading;
    private GlideRequestHelper imageRequests;
    private TextView statusText;
    private ImageView logImage;
    private UploadBar uploadBar;

    private String logId, logUrl;
    private View logContainer;
    /**
     * Used both for the image request manager and for isActivityAlive, which only accepts an
     * Activity.
     */
    private final Context context;

    public LogUploadDialog(@NonNull Context context) {
        this(context, R.style.loading_dialog);
    }

    public LogUploadDialog(@NonNull Context context, int themeResId) {
        super(context, KwDialog.DialogType.TIPS, true, themeResId, true);
        this.context = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    /**
     * Logs the window size from getMetrics and the full display size from getRealMetrics, reusing
     * one DisplayMetrics. Each value stays "unknown" if there is no top activity, WindowManager or
     * Display.
     */
    private void logDisplayMetrics() {
        String displayWidth = "unknown";
        String displayHeight = "unknown";
        String physicalWidth = "unknown";
        String physicalHeight = "unknown";

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity topActivity = AppActivityManager.Companion.getInstance().getTopActivity(true);
        if (null != topActivity) {
            WindowManager windowManager = topActivity.getWindowManager();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                    displayWidth = "" + displayMetrics.widthPixels;
                    displayHeight = "" + displayMetrics.heightPixels;

                    display.getRealMetrics(displayMetrics);
                    physicalWidth = "" + displayMetrics.widthPixels;
                    physicalHeight = "" + displayMetrics.heightPixels;
                }
            }
        }

        Logger.log("DeviceInfo", "display_resolution_w: " + displayWidth + ", display_resolution_h: " + displayHeight);
        Logger.log("DeviceInfo", "physical_resolution_w: " + physicalWidth + ", physical_resolution_h: " + physicalHeight);
    }

    /**
     * A new map is built on each call, so session values are read when the upload is posted, not
     * when the dialog opens. loginId and sid both come from getSid.
     */
    private HashMap<String,String> buildUploadParams(){
        HashMap<String,String> params = new HashMap<>();

        params.put("uid", SessionInfo.getUid());
        params.put("cid", SessionInfo.getCid());
        params.put("appUid", SessionInfo.getAppUserId());
        params.put("ip", SessionInfo.getIp());
        params.put("source", DeviceUtils.source);
        params.put("channel", BuildConfig.getChannelTag());
        params.put("version", DeviceUtils.versionName);
        params.put("deviceId", DeviceUtils.getDeviceId());
        params.put("uname", SessionInfo.getUserName());
        params.put("loginId", SessionInfo.getSid());
        params.put("sid", SessionInfo.getSid());
        params.put("device", SessionInfo.getDeviceModel());

        return params;
    }

    private boolean isCpuSupported(){
        // Returns false only when getCpuAbiFlags reports 4 or 8; any other value counts as
        // supported.
        if (CpuTypeUtils.getCpuAbiFlags() != 4 && CpuTypeUtils.getCpuAbiFlags() != 8)
            return true;

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logImage = findViewById(R.id.iv_log);
        uploadBar = findViewById(R.id.upload_bar);
        logContainer = findViewById(R.id.log_container);
        View closeDialog = findViewById(R.id.close_dialog);
        setOnDismissListener(this);
        statusText = findViewById(R.id.upload_status);
        uploadBar.resetProgress();

        // Generated once per onCreate, so tapping the bar again after a failure retries under the
        // same id and URL.
        logId = LogIdProvider.generateLogId();
        logUrl = LogIdProvider.buildLogUrl(logId, null);
        uploadBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryUpload(logId, logUrl);
            }
        });
        SongInfoFetcher.fetchSongInfo(LogIdProvider.buildImageUrl(logUrl), new SongInfoFetcher.InfoCallback() {
            @Override
            public void onSongInfo(QrCodeResult qrInfo) {
                // logImage is nulled in onDismiss, so a fetch that completes after the dialog
                // closes does nothing.
                if (qrInfo != null && logImage != null){
                    Bitmap decodedBmp = qrInfo.getBitmap();
                    // A missing or recycled bitmap cannot be loaded, so the thumbnail is left
                    // unchanged.
                    if (decodedBmp == null || decodedBmp.isRecycled())
                        return;
                    try {
                        if (imageRequests == null) imageRequests = ImageLoaderHelper.getRequestManager(context);
                        imageRequests.fromBitmap(decodedBmp)
                                .apply(THUMB_OPTIONS)
                                .into(logImage);
                    } catch (Throwable ignore) {}

                }
            }
        });
        setOnShowListener(this);

        // On an unsupported CPU, the bar, status and close views are hidden, which removes the tap
        // path to tryUpload.
        if (!isCpuSupported()){
            uploadBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            closeDialog.setVisibility(View.GONE);
        }

    }


    private void resetUploadProgress() {
        // Progress 0 of 1 draws an empty bar before a new upload; the display metrics are logged
        // at the same point.
        if (uploadBar != null) uploadBar.updateProgress(0, 1);
        logDisplayMetrics();
    }

    private void uploadLogFile(final FeedbackUploader uploader) {
        final UploadRequest request = new UploadRequest();
        // Uploads the whole log directory, not a single file.
        request.filePath = XlogManager.getInstance().getLogDir();
        request.listener = new UploadListener() {
            @Override
            public void onSuccess(String filePath, int code, String text) {
                // Both flags are cleared even when the response text is empty, but only a
                // non-empty response deletes the file, marks success and shows an id.
                uploading = false;
                UploadState.INSTANCE.setUploading(false);
                if (!TextUtils.isEmpty(text)) {
                    FileUtils.deleteFile(filePath);

                    if (uploadBar != null) uploadBar.showResult(true);

                    try {
                        JSONObject data = new JSONObject(text);
                        String result = data.optString("data");
                        if (!TextUtils.isEmpty(result)) {
                            // The id lies between the last "/" and the last "_decode". For
                            // example, "a/b/abc123_decode.zip" gives s=3 and e=10, so the id is
                            // "abc123". If "_decode" comes before the last "/", as in
                            // "x_decode/y", substring(9, 1) throws and the catch reports the raw
                            // text.
                            int s = result.lastIndexOf("/");
                            int e = result.lastIndexOf("_decode");
                            if (s == -1 || e == -1) {
                                showParseError(result);
                            } else {
                                String uploadId = result.substring(s + 1, e);
                                showLogId(true, uploadId);
                            }
                        }
                    } catch (Exception ex) {
                        // Reached when the response is not JSON or the substring bounds are
                        // invalid; the error message shows the full response text.
                        showParseError(text);
                    }
                }
            }

            @Override
            public void onProgress(long current, long total) {
                if (uploadBar != null) uploadBar.updateProgress(current, total);
            }

            @Override
            public void onError(String message) {
                uploading = false;
                UploadState.INSTANCE.setUploading(uploading);
                // Failure clears both flags so the bar can be tapped again, and the log files are
                // kept.
                if (uploadBar != null) uploadBar.showResult(false);
            }
        };

        // The params are built and the log-id panel is hidden inside the posted callback, just
        // before upload is called.
        EventBus.getInstance().post(new EventBus.Callback() {
            @Override
            public void onEvent() {
                request.extras = buildUploadParams();
                showLogId(false, "");
                uploader.upload(request);
            }
        });
    }

    private void prepareUpload(String logIdRndStr, String logUrl) {
        FeedbackUploader uploader = ServiceRegistry.get(FeedbackUploader.class);
        if (uploader != null) {
            uploader.setSuffix(logIdRndStr);
            // The upload target is logUrl with ".zip" appended, and the uploader is given the log
            // id as its suffix.
            uploader.setCustomUrl(logUrl + ".zip");

            KwThreadPool.executeNormal(() -> uploadLogFile(uploader));
        } else {
            // With no uploader registered, the flags are reset so a later tap can retry; no
            // message is shown.
            uploading = false;
            UploadState.INSTANCE.setUploading(uploading);
        }
    }

    private void showParseError(String error){
        // Posting to logContainer runs the view changes on the UI thread, so upload callbacks
        // running on other threads can call this method.
        if (logContainer != null)
            logContainer.post(new Runnable() {
                @Override
                public void run() {
                    logContainer.setVisibility(View.VISIBLE);
                    TextView logIdText = logContainer.findViewById(R.id.tv_log_id);
                    logIdText.setText("日志编号解析失败：" + error);
                }
            });
    }

    private void showLogId(final boolean show, final String logId){
        if (logContainer != null)
            logContainer.post(new Runnable() {
                @Override
                public void run() {
                    // With show false the panel is hidden, but its texts are still filled in,
                    // using the time at which the runnable runs.
                    logContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                    TextView logIdText = logContainer.findViewById(R.id.tv_log_id);
                    TextView timeText = logContainer.findViewById(R.id.tv_log_upload_time);

                    timeText.setVisibility(View.VISIBLE);
                    logIdText.setText("日志编号：" + logId);
                    timeText.setText("上传时间：" + new KwDate().toDateTimeString());

                }
            });
    }

    private boolean showIfActivityAlive() {
        // Nothing is shown when the context is not a non-finishing Activity, for example an
        // application context.
        if (!isActivityAlive()) return false;
        super.show();
        Window window = this.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Clears the decor padding so the layout fills the size given by getWidthAndHeight; the
        // unchanged attributes are then re-applied.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attrs);

        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Releases the views and the bar's click listener; the upload and image callbacks check
        // these fields for null before touching them.
        logImage = null;
        uploadBar.setOnClickListener(null);
        uploadBar = null;
    }

    @Override
    public void show() {
        // The result of showIfActivityAlive is ignored, so a dialog whose activity is gone simply
        // never appears.
        showIfActivityAlive();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (autoUpload && uploadBar != null) {
            // Posting defers the upload until the bar's queued UI work has run after the show.
            uploadBar.post(new Runnable() {
                @Override
                public void run() {
                    tryUpload(logId, logUrl);
                }
            });
        }
    }

    // check if the context(activity) is alive
    private boolean isActivityAlive() {
        return context != null
                && context instanceof Activity
                && !((Activity) context).isFinishing();
    }

    private void tryUpload(String logId, String logUrl) {
        // The checks run in this order: this dialog's own flag, then the network, then the
        // app-wide flag. An upload already running elsewhere only shows a toast and leaves the
        // local flag false.
        if (uploading) return;

        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.INSTANCE.postShow("网络异常，请检查网络或wifi设置");
            return;
        }

        if (UploadState.INSTANCE.isUploading()) {
            ToastUtils.INSTANCE.postShow("已经在后台上传xlog了");
            return;
        }

        // Both flags are set before the asynchronous flush, so a second tap during the flush
        // returns at the first check.
        uploading = true;
        UploadState.INSTANCE.setUploading(uploading);
        statusText.setVisibility(View.GONE);

        XlogManager.getInstance().runThenFlushAsync(
                () -> resetUploadProgress(),
                () -> prepareUpload(logId, logUrl)
        );
    }

    /**
     * Takes effect only if called before the dialog is shown, because onShow reads it.
     */
    public void setAutoUpload(boolean value) {
        autoUpload = value;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_log_upload;
    }

    @NonNull
    @Override
    public int[] getWidthAndHeight() {
        // The width comes from the dp270 dimension, truncated to whole pixels, and the height
        // wraps the content.
        return new int[] {
                (int)getContext().getResources().getDimension(R.dimen.dp270),
                ViewGroup.LayoutParams.WRAP_CONTENT
        };
    }

    @Override
    public void loadEmptyView() {

    }
}
