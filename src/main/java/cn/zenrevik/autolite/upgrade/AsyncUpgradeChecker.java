/*
 * Asks the server whether an upgrade exists and drives the resulting prompt. checkUpgrade posts
 * channel data on a pool thread, decrypts the reply, parses its data object into an UpgradeInfo,
 * and posts it to the main-thread handler, which shows a non-cancelable CheckDialog over the top
 * activity. Confirming either opens the installer on a cached APK whose signature matches the
 * running app or starts a download through the inherited UpgradeManager, with a DownloadQueue task
 * kept as fallback. Cancelling a forced upgrade exits the app. The dialog field and
 * dismissRunnable are shared so that an optional prompt closes itself after one minute.
 */
package cn.zenrevik.autolite.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.autolite.ui.view.KwDialog;
import cn.zenrevik.autolite.upgrade.util.FileUtil;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppActivityManager;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.base.util.WdbCryptUtils;

import com.zenrevik.h5.ui.WebPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.util.AppCredentials;
import crypt.ResponseCryptHelper;
import app.dialog.CheckDialog;
import upgrade.NotificationDownloadObserver;
import logging.Logger2;
import model.ApkInfo;
import model.UpgradeInfo;
import model.UpgradeStats;
import app.network.HttpSessionWrapper;
import app.display2.ToastUtils;

public class AsyncUpgradeChecker extends UpgradeManager {

    /**
     * Main-looper handler that carries the parsed info off the pool thread and schedules the timed
     * dismissal.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Set when a dialog is shown. The confirm and cancel handlers and dismissDialog set it back to
     * null.
     */
    private CheckDialog dialog;

    /**
     * A single instance, so removeCallbacks can drop an earlier timer before a new dialog
     * schedules its own.
     */
    private final Runnable dismissRunnable = this::dismissDialog;


    /**
     * Static, so all checkers share one observer. It is registered for the length of each download
     * and removed when the download ends.
     */
    private static final NotificationDownloadObserver upgradeCallback = new NotificationDownloadObserver();

    /**
     * Runs on confirm when no usable cached APK exists. A null info or APK info, or no network,
     * stops with a toast.
     */
    private void startDownload(UpgradeInfo info) {
        if (info == null) {
            ToastUtils.INSTANCE.show("安装包下载失败");
            return;
        }
        ApkInfo apkInfo = info.getApkInfo();
        if (apkInfo == null) {
            ToastUtils.INSTANCE.show("安装包下载失败");
            return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.INSTANCE.show("没有联网，暂时不能使用哦");
            return;
        }

        // Only checks that the final file for this URL exists. A hit goes straight to installApk,
        // which also checks the signature.
        if (!isApkDownloaded(apkInfo)) {
            // Left in DownloadQueue as a fallback: downloadApk's onFailed runs it through
            // runPending, and onSucceeded clears it.
            DownloadQueue.INSTANCE.setPending(new DownloadQueue.RedirectTask(apkInfo) {
                @Override
                public void onUrlReady(@NonNull ApkInfo resolved) {
                    downloadApk(resolved);
                }
            });
            ToastUtils toastUtils = ToastUtils.INSTANCE;
            // A forced upgrade gets a plain start toast, while an optional one points the user to
            // the About page for progress.
            if (info.isForceUpgrade()) {
                toastUtils.show("开始下载最新安装包");
            } else {
                toastUtils.show("开始下载，在【关于我们】页面查看下载进度");
            }
            downloadApk(apkInfo);
        } else {
            installApk(apkInfo);
        }
    }

    /**
     * Posts the popup id and target version to the lite service URL on a pool thread and ignores
     * the reply. It is called only when the dialog's checkbox is ticked.
     */
    private void reportDialogClick(UpgradeInfo info) {
        if (info == null) {
            return;
        }
        String carAppApi = ApiUrls.getLiteServiceUrl();
        JSONObject data = UrlManagerUtils.getCarAppPostData(info.getId(), info.getTargetVer());
        KwThreadPool.executeNormal(new Runnable() {
            @Override
            public void run() {
                HttpSessionWrapper session = new HttpSessionWrapper();
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/json");
                session.addHeaders(header);
                session.post(carAppApi, data.toString().getBytes());
            }
        });
    }

    /**
     * Returns null when the reply lacks a data object or has an empty one, and checkUpgrade treats
     * that as no upgrade. Missing keys fall back to the opt methods' defaults. Text that is not a
     * JSON object throws JSONException.
     */
    private UpgradeInfo parseDialogInfo(String decryptJson) throws JSONException {
        JSONObject dataJson = new JSONObject(decryptJson).optJSONObject("data");

        //弹窗相关数据
        UpgradeInfo dialogInfo = null;
        if (dataJson != null && dataJson.length() > 0) {
            dialogInfo = new UpgradeInfo();
            dialogInfo.setBackgroundPic(dataJson.optString("backgroundPic"));
            dialogInfo.setExitPic(dataJson.optString("exitPic"));
            dialogInfo.setInstallPic(dataJson.optString("installPic"));
            dialogInfo.setTitle(dataJson.optString("title"));
            dialogInfo.setText(dataJson.optString("text"));
            dialogInfo.setTargetVer(dataJson.optString("targetVer"));
            ApkInfo apkInfo = new ApkInfo();
            apkInfo.setUrl(dataJson.optString("installUrl"));
            apkInfo.setSize(dataJson.optLong("installSize"));
            apkInfo.setMd5(dataJson.optString("md5"));
            dialogInfo.setApkInfo(apkInfo);
            dialogInfo.setTipNumber(dataJson.optInt("tipNumber"));
            dialogInfo.setTipDayNumber(dataJson.optInt("tipDayNumber"));
            // Only the integer 1 counts as true, so 0, 2 or a missing key all give false.
            dialogInfo.setPopUp(dataJson.optInt("popUp") == 1);
            dialogInfo.setForceUpgrade(dataJson.optInt("forceUpgrade") == 1);
            dialogInfo.setId(dataJson.optLong("id"));
        }
        return dialogInfo;
    }

    /**
     * Keeps the shared notification observer registered for exactly this download, and each
     * outcome unregisters it first.
     */
    private void downloadApk(ApkInfo info) {
        addCallback(upgradeCallback);
        beginDownload(info, false, new DownloadCallback() {
            @Override
            public void onFailed() {
                Logger2.error("AsyncCheckImpl", "[onDownloadFailed] apkUrl: " + info.getUrl());
                removeCallback(upgradeCallback);
                DownloadQueue queue = DownloadQueue.INSTANCE;
                // When a fallback task is queued, a failure is handed to it instead of showing the
                // failure toast.
                if (queue.hasPending()) {
                    queue.runPending();
                } else {
                    ToastUtils.INSTANCE.show("安装包下载失败");
                }
            }

            @Override
            public void onSucceeded() {
                // A success drops the fallback, so no stale task stays queued for a later failure.
                DownloadQueue.INSTANCE.clearPending();
                removeCallback(upgradeCallback);
                installApk(info);
            }
        });
    }

    /**
     * Returns true only if the archive parses, both first signatures exist, the package names are
     * equal and the first signatures match as char strings. Any exception, including a failed
     * lookup of the app's own package, gives false.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private boolean isSignedAsInstalledApp(String apk) {
        try {
            Context application = App.getInstance();
            PackageManager pm = application.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);
            Signature[] apkSignatures = ApkInstaller.readApkSignatures(apk);
            PackageInfo selfInfo = pm.getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo != null && selfInfo != null
                    && selfInfo.signatures != null && selfInfo.signatures.length > 0 && selfInfo.signatures[0] != null
                    && apkSignatures != null && apkSignatures.length > 0 && apkSignatures[0] != null
                    && selfInfo.packageName.equals(archiveInfo.packageName)
                    && selfInfo.signatures[0].toCharsString().equals(apkSignatures[0].toCharsString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts the popup id to the popup-stop URL on a NET pool thread after a dialog is shown, and
     * ignores the reply.
     */
    private void reportDialogShown(UpgradeInfo info) {
        if (info == null) {
            return;
        }
        String url = ApiUrls.getUpgradePopupStopUrl();
        JSONObject postData = UrlManagerUtils.getIdPostData(info.getId());
        KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                HttpSessionWrapper session = new HttpSessionWrapper();
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/json");
                session.addHeaders(header);
                session.post(url, postData.toString().getBytes());
            }
        });
    }

    /**
     * Runs on the main thread through checkUpgrade's handler. A null info, a missing top activity
     * or a WebPayActivity on top shows nothing, and that case is only logged.
     */
    private void showUpgradeDialog(UpgradeInfo info) {
        Activity context = AppActivityManager.Companion.getInstance().getTopActivity(true);
        boolean showDialog = info != null && context != null && !(context instanceof WebPayActivity);
        if (showDialog) {
            KwDialog.DialogType type = KwDialog.DialogType.UPGRADE;
            dialog = new CheckDialog(context, type);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(info.getTitle());
            dialog.setContent(info.getText());
            // Cancels a timer left by an earlier dialog so it can't close this one early.
            handler.removeCallbacks(dismissRunnable);
            // A forced upgrade never times out. An optional one is closed by dismissDialog after
            // 60 * 1000 ms, which is one minute.
            if (info.isForceUpgrade()) {
                dialog.hideDivider();
            } else {
                handler.postDelayed(dismissRunnable, 60 * 1000L);
            }
            dialog.setConfirmListener(new CheckDialog.CheckDialogListener() {
                // A non-zero downloadState means a download is running. The tap is then refused
                // with a toast and the dialog stays open, because the return comes before dismiss.
                @Override
                public void onConfirm(@NonNull KwDialog dialog, boolean isChecked) {
                    if (isChecked) {
                        reportDialogClick(info);
                    }
                    if (UpgradeManager.downloadState != 0) {
                        ToastUtils.INSTANCE.show("最新安装包正在下载中");
                        return;
                    }
                    UpgradeStats.sendClick("升级弹窗->立即升级", "click_tab");
                    // If the callback's path is empty or fails isSignedAsInstalledApp, a fresh
                    // download starts; otherwise that file goes to the installer.
                    FileUtil.INSTANCE.checkLocalCacheUseful(path -> {
                        if (TextUtils.isEmpty(path) || !isSignedAsInstalledApp(path)) {
                            startDownload(info);
                        } else {
                            ApkInstaller.launchInstaller(path);
                        }
                        return null;
                    }, info);
                    // Here dialog is the callback parameter, which shadows the field, so the field
                    // is cleared separately on the next line.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    AsyncUpgradeChecker.this.dialog = null;
                }

                @Override
                public void onCancel(@NonNull KwDialog dialog, boolean isChecked) {
                    if (isChecked) {
                        reportDialogClick(info);
                    }
                    UpgradeStats.sendClick("升级弹窗->取消", "click_tab");
                    // Cancelling a forced upgrade exits the whole app instead of just closing the
                    // prompt.
                    if (info.isForceUpgrade()) {
                        App.getInstance().exitApp();
                    } else if (dialog != null) {
                        dialog.dismiss();
                    }
                    AsyncUpgradeChecker.this.dialog = null;
                }
            });
            dialog.setDismissListener(new CheckDialog.DismissListener() {
                @Override
                public void onDismiss(@NonNull KwDialog dialog, boolean isChecked) {
                    // Undoes the registerDialog call made just before show.
                    DialogUtils.INSTANCE.unregisterDialog(KwDialog.DialogType.UPGRADE);
                    UpgradeStats.send("PAGE_IN", isChecked ? "1" : "2");
                }
            });
            DialogUtils.INSTANCE.registerDialog(dialog, type);
            dialog.show();
            reportDialogShown(info);
        } else {
            Logger2.info("AsyncCheckImpl", "showUpgradeDialog failed" + ", activity: " + context + " | UpgradeDialogInfo: " + info);
        }
    }

    /**
     * Skips the request entirely while a download is in progress.
     */
    public void checkUpgrade() {
        if (downloadState != 0) {
            return;
        }
        String url = ApiUrls.getUpgradePopupConfigUrl();
        JSONObject postData = UrlManagerUtils.buildChannelPostData();
        KwThreadPool.executeNormal(new Runnable() {
            @Override
            public void run() {
                HttpSessionWrapper session = new HttpSessionWrapper();
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/json");
                session.addHeaders(header);
                HttpResult ret = session.post(url, postData.toString().getBytes());
                // A null result or a non-ok status is only logged, and no dialog appears.
                boolean okRet = ret != null && ret.isOk();
                if (okRet) {
                    String jsonStr = ret.getContent();
                    if (TextUtils.isEmpty(jsonStr)) {
                        Logger2.info("AsyncCheckImpl", "apk upgrade resultString empty");
                        return;
                    }
                    // The reply is decrypted with the app key and a key taken from the response.
                    // Empty text before or after decryption ends the check without a log of the
                    // cause.
                    String decryptJson = WdbCryptUtils.decrypt(jsonStr, AppCredentials.getAppKey(), ResponseCryptHelper.INSTANCE.getKey(ret));
                    if (TextUtils.isEmpty(decryptJson)) {
                        return;
                    }
                    UpgradeInfo dialogInfo = null;
                    Logger2.info("AsyncCheckImpl", "apk upgrade decryptJson: " + decryptJson);
                    // A parse error is logged and then handled like a missing data object.
                    try {
                        dialogInfo = parseDialogInfo(decryptJson);
                    } catch (Exception e) {
                        Logger2.info("AsyncCheckImpl", "apk upgrade dialogInfo exp: " +
                                e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                    if (dialogInfo == null) {
                        Logger2.info("AsyncCheckImpl", "apk upgrade dialogInfo is null");
                        return;
                    }
                    UpgradeInfo finalDialogInfo = dialogInfo;
                    // The dialog must be built on the main thread, so the info is posted to the
                    // handler rather than shown from the pool thread.
                    handler.post(() -> {
                        showDialog(finalDialogInfo);
                    });

                } else {
                    Logger2.info("AsyncCheckImpl", "apk upgrade is !ok, url: " + url);
                }
            }

            private void showDialog(UpgradeInfo info) {
                showUpgradeDialog(info);
            }
        });
    }

    /**
     * Called by the one-minute timer and from outside. Any exception from dismiss is swallowed,
     * and the field is cleared either way.
     */
    public void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            dialog = null;
        }
    }

}
