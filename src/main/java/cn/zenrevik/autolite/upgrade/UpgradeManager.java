/*
 * Downloads an upgrade APK and starts its installation. beginDownload stores the URL's hash in
 * downloadState, prepares the single shared DownloadObserver and streams the file to a temp path.
 * The observer publishes percentage progress, resets downloadState on finish or failure, and
 * passes the outcome to the ApkDownloadDispatcher and the caller's DownloadCallback. installApk
 * parks the APK in pendingInfo while the app is in the background. Otherwise it requires the final
 * file to exist and to match the running app's package and signer before opening the installer.
 * All of this state is static, so every subclass instance shares it.
 */
package cn.zenrevik.autolite.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import cn.zenrevik.application.App;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.upgrade.widget.AppVersionCheckState;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppActivityManager;
import cn.zenrevik.base.util.DirIdResolver;

import java.io.File;
import java.io.IOException;

import upgrade.ApkDownloadDispatcher;
import okhttp3.Call;
import okhttp3.Response;
import model.ApkInfo;
import app.network.HttpCallback;
import app.network.HttpCallbacks;
import app.network.HttpSessionWrapper;
import request.HttpTask;
import app.display2.ToastUtils;

/**
 * 应用版本检测更新类
 */

public abstract class UpgradeManager {
    // Hash of the url being downloaded, 0 while no download runs
    public static int downloadState;

    /**
     * Fan-out target for download events. Observers join and leave it through addCallback and
     * removeCallback.
     */
    private static final ApkDownloadDispatcher callbacks = new ApkDownloadDispatcher();
    public static final String apkDir = DirIdResolver.getDirectory(35);
    /**
     * Reused for every download, so prepare has to run before each request to load that download's
     * info and callback.
     */
    private static final DownloadObserver downloadObserver = new DownloadObserver();

    /**
     * The APK waiting for installation. It is set when a download starts or when installApk runs
     * in the background, and installPending reads it.
     */
    private static ApkInfo pendingInfo;

    private static class DownloadObserver implements HttpCallback {
        private ApkInfo info;
        private int infoHash;
        private DownloadCallback callback;
        private int lastProgress = 0;

        /**
         * Resets lastProgress, so a percentage left over from a prior download can't suppress this
         * one's first reports.
         */
        void prepare(ApkInfo info, boolean alpha, DownloadCallback callback) {
            this.info = info;
            infoHash = info.getUrl().hashCode();
            this.callback = callback;
            lastProgress = 0;
        }

        @Override
        public void onFinish(HttpTask task, HttpResult result) {
            lastProgress = 0;
            AppVersionCheckState.State.DOWNLOADING.setValue(0);
            // Zeroing downloadState, here and on failure, lets checkUpgrade and the confirm button
            // start a new request.
            downloadState = 0;
            callbacks.onDownloaded(info);
            if (callback != null) {
                callback.onSucceeded();
            }
        }

        @Override
        public void onStart(HttpTask task, int totalLength, HttpResult result) {
            lastProgress = 0;
            AppVersionCheckState.State.DOWNLOADING.setValue(0);
            callbacks.onDownloadStart();
        }

        @Override
        public void onFailed(HttpTask task, HttpResult result) {
            lastProgress = 0;
            AppVersionCheckState.State.DOWNLOADING.setValue(0);
            downloadState = 0;
            callbacks.onVerified(info);
            if (callback != null) {
                callback.onFailed();
            }
        }

        @Override
        public void onData(HttpTask task, int total, int downloaded, byte[] chunk, int chunkLen) {
            // Progress is an integer percent: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
            // Widening to long first keeps downloaded * 100 from overflowing int for files above
            // about 21 MB. Only a changed percent is published, and a total of zero or less
            // publishes nothing.
            if (total > 0) {
                int pro = (int) (((long) downloaded * 100) / total);
                if (lastProgress != pro) {
                    AppVersionCheckState.State.DOWNLOADING.setValue(pro);
                    lastProgress = pro;
                    callbacks.onProgress(pro);
                }
            }
        }

        /**
         * This method and the remaining overrides only forward to the HttpCallbacks helpers.
         */
        @Override
        public boolean wantsHttpResult() {
            return HttpCallbacks.wantsHttpResult(this);
        }

        @Override
        public void onCancel(HttpTask task) {
            HttpCallbacks.onCancel(this, task);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            HttpCallbacks.onFailure(this, call, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            HttpCallbacks.onResponse(this, call, response);
        }

        @Override
        public void onProgress(HttpTask task, long current, long total) {
            HttpCallbacks.onProgress(this, task, current, total);
        }

        @Override
        public void onStatus(HttpTask task, HttpResult result) {
            HttpCallbacks.onStatus(this, task, result);
        }
    }

    protected static void addCallback(upgrade.DownloadObserver callback) {
        callbacks.addObserver(callback);
    }

    /**
     * The final and temp names differ only in prefix. Both use the URL's hashCode, so one URL
     * always maps to one file, which is how isApkDownloaded finds an earlier download. A negative
     * hash keeps its minus sign in the name.
     */
    public static String getApkPath(ApkInfo apkInfo) {
        return apkDir + File.separator + "kwplayer_" + apkInfo.getUrl().hashCode() + ".apk";
    }

    public static String getTempApkPath(ApkInfo apkInfo) {
        return apkDir + File.separator + "kwplayer_temp_" + apkInfo.getUrl().hashCode() + ".apk";
    }

    /**
     * A null observer is ignored.
     */
    protected static void removeCallback(upgrade.DownloadObserver callback) {
        if (callback != null) {
            callbacks.removeObserver(callback);
        }
    }

    /**
     * 校验签名
     */
    @SuppressLint("PackageManagerGetSignatures")
    private boolean isSignatureMatch(String apk) {
        // Returns true only if the archive parses, both first signatures exist, the package names
        // are equal and the first signatures match as char strings. A failed lookup of the app's
        // own package info just gives false.
        Context application = App.getInstance();
        PackageManager pm = application.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);
        Signature[] sgatures = ApkInstaller.readApkSignatures(apk);
        PackageInfo sysPkgInfo = null;
        try {
            sysPkgInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Signature[] sysSignatures = null;
        if (sysPkgInfo != null) {
            sysSignatures = sysPkgInfo.signatures;
        }
        if (sysSignatures != null && sysSignatures.length > 0 && sgatures != null && sgatures.length > 0) {
            Signature sysSignature = sysSignatures[0];
            Signature signature = sgatures[0];
            if (sysPkgInfo != null && pkgInfo != null && sysSignature != null && signature != null) {
                String packageName = sysPkgInfo.packageName;
                String packageNameArchiveInfo = pkgInfo.packageName;
                String charsString = sysSignature.toCharsString();
                String charsString2 = signature.toCharsString();
                return packageName.equals(packageNameArchiveInfo) && charsString.equals(charsString2);
            }
            return false;
        }
        return false;
    }

    /**
     * In the background it only records the APK for installPending. In the foreground it needs
     * MainActivity's instance, the final file and a signature match, or else it shows a
     * damaged-file toast.
     */
    void installApk(ApkInfo apkInfo) {
        if (!AppActivityManager.Companion.getInstance().isInForeground()) {
            pendingInfo = apkInfo;
            return;
        }
        String apkPath = getApkPath(apkInfo);
        if (MainActivity.Companion.getInstance() == null || !isApkDownloaded(apkInfo) || !isSignatureMatch(apkPath)) {
            ToastUtils toastUtils = ToastUtils.INSTANCE;
            toastUtils.show("安装文件格式损坏，无法安装");
            return;
        }
        ApkInstaller.launchInstaller(apkPath);
    }

    boolean isApkDownloaded(ApkInfo apkInfo) {
        if (apkInfo == null) {
            return false;
        }
        String apkPath = getApkPath(apkInfo);
        File file = new File(apkPath);
        return file.exists();
    }

    public interface DownloadCallback {
        void onSucceeded();

        void onFailed();
    }

    /**
     * Null info is ignored. downloadState and the observer are set before the request is sent, so
     * every callback of this request sees this download's info.
     */
    void beginDownload(ApkInfo info, boolean stagingInstall, DownloadCallback callback) {
        if (info == null) {
            return;
        }
        File saveDir = new File(apkDir);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // Marks a download as running until the observer's finish or failure sets this back to 0.
        downloadState = info.getUrl().hashCode();
        HttpSessionWrapper httpSessionWrapper = new HttpSessionWrapper();
        pendingInfo = info;
        downloadObserver.prepare(info, !stagingInstall, callback);
        callbacks.onApkInfoReady(info);
        String tempApkPath = getTempApkPath(info);
        httpSessionWrapper.sendSimpleRequest(info.getUrl(), tempApkPath, downloadObserver);
    }

    /**
     * Installs the APK recorded by a background installApk or by the last beginDownload. It does
     * nothing if none was ever recorded.
     */
    void installPending() {
        if (pendingInfo == null) {
            return;
        }
        installApk(pendingInfo);
    }

}
