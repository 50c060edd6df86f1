/*
 * Sets up crash and ANR reporting plus FireEye for an application; subclasses supply the app id,
 * the crash and upload listeners and the storage strategy. start reports the channel on the
 * calling thread, then runs initCrashReport on a normal-priority pool thread, so start returns
 * without waiting for setup. initCrashReport pushes device and build identity into both SDKs,
 * registers user data and initializes CrashReport. It then prepares the native tomb directory,
 * starts the ANR monitor and initializes FireEye last. The processName field written there is
 * shared with subclass callbacks.
 */
package crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.proxycheck.ProxyChecker;
import pkginfo.Stats;

import app.config3.SettingsOptions;
import app.user.UserInfoHelper;

import nativecrash.NativeInitializer;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.develop.crash.KwFireEyeApp;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.utils.KpkUtil;

import com.lordaren.fireeye.crash.export.anr.ANRReport;
import com.lordaren.fireeye.crash.export.eup.CrashHandleListener;
import com.lordaren.fireeye.crash.export.eup.CrashReport;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;
import com.lordaren.fireeye.lib.base.FireEye;

import java.io.File;

public abstract class CrashReporterBase implements CrashInitializer {
    /**
     * The title serves as the channel, the name as the version, isEnabled as the debug flag, and
     * isCached as the switch that skips native crash reporting.
     */
    protected SettingsOptions config;
    /**
     * Stays null until the pool thread reaches initCrashReport.
     */
    protected String processName;

    public CrashReporterBase(@NonNull SettingsOptions config) {
        this.config = config;
    }

    private void initFireEye(Application app) {
        FireEye.init(new FireEye.Builder(app, getAppId()).build());

        FireEye.with().start();
    }

    private void initCrashReport(Application app, String processName1) {
        processName = processName1;
        boolean isMainProcess = App.getInstance().isMainProcess();

        String channel = this.config.getTitle();
        String version = this.config.getName();
        boolean debug = this.config.isEnabled();
        if (debug) {
            channel += "#debug";
        }
        // For example, title store, name 1.2 and debug on give channel store#debug and rdmUuid
        // store#debug_1.2.
        String rdmUuid = channel + "_" + version;

        FireEye.setRdmUuid(rdmUuid);
        FireEye.setAppVersion(version);
        CrashReport.setProductVersion(app, version);
        CrashReport.enableAutoGetAndroidId(app, false);


        String model = Build.MODEL;
        FireEye.setDeviceModel(model);
        FireEye.setUserId(DeviceUtils.getDeviceId());
        FireEye.setDeviceId(DeviceUtils.getDeviceId());

        CrashReport.setDeviceId(app, DeviceUtils.getDeviceId());
        CrashReport.setUserId(app, DeviceUtils.getDeviceId());
        CrashReport.setDeviceModel(app, model);


        // UVWebView is the same marker that DefaultCrashInitializer's onCrashSaving checks for in
        // stack traces.
        CrashReport.setCrashFilter("UVWebView");
        CrashReport.setCrashRegularFilter("UVWebView");

        CrashReport.setRdmUuid(app, rdmUuid);
        CrashReport.setAppChannel(app, channel);

        putUserInfo(app);

        CrashStrategyBean strategy = getStrategy();
        CrashReport.initCrashReport(app, getAppId(), getCrashHandler(), getUploadHandler(), isMainProcess, strategy);

        String tombDir = DirIdResolver.getDirectory(33) + "tomb";
        File tombFile = new File(tombDir);
        // The tomb directory is created before its path is handed to initNativeCrashReport;
        // NativeInitializer.init runs even when native reporting is skipped.
        if (!tombFile.exists()) {
            tombFile.mkdirs();
        }

        NativeInitializer.init();
        if (!this.config.isCached()) {
            CrashReport.initNativeCrashReport(app, tombDir, debug);
        }

        ANRReport.startANRMonitor(app);

        CrashReport.setLogAble(debug, debug);


        initFireEye(app);

    }

    @Override
    public void start(Application app, String processName) {
        // The wrapper is built on the caller's thread and captured by the lambda that the pool
        // runs.
        KwFireEyeApp fireEyeApp = new KwFireEyeApp(app);

        Stats.instance.reportChannel(config.getTitle());

        KwThreadPool.executeNormal(() -> {
            runInit(fireEyeApp, processName);
        });
    }

    /**
     * Builds the channel as initCrashReport does, but also appends the summary when it is
     * non-empty: title store, debug on, name 1.2 and summary beta give store#debug_1.2_beta. The
     * uid falls back to unknow_user when no user info is available.
     */
    public void putUserInfo(Context context) {
        CrashReport.putUserData(context, "kpk", "" + KpkUtil.isKpk());
        CrashReport.putUserData(context, "debug", "" + this.config.isEnabled());
        String channel = this.config.getTitle();
        if (this.config.isEnabled()) {
            channel += "#debug";
        }
        channel += "_" + this.config.getName();
        String desc = this.config.getSummary();
        if (!TextUtils.isEmpty(desc)) {
            channel += "_" + desc;
        }
        CrashReport.putUserData(context, "channel", channel);
        CrashReport.putUserData(context, "sign", DeviceUtils.getPackageSign());
        CrashReport.putUserData(context, "is_proxy_package", String.valueOf(ProxyChecker.Companion.isPackageManagerHooked(context)));
        CrashReport.putUserData(context, "carDeviceId", DeviceUtils.getDeviceId());
        CrashReport.putUserData(context, "deviceId", DeviceUtils.getDeviceId());
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        CrashReport.putUserData(context, "uid", userInfo == null ? "unknow_user" : "" + userInfo.getUid());
    }

    private void runInit(KwFireEyeApp app, String processName) {
        initCrashReport(app, processName);
    }

    @Override
    public CrashFilter getFilter() {
        return new DefaultCrashFilter();
    }

    protected abstract String getAppId();

    protected abstract CrashHandleListener getCrashHandler();

    protected abstract UploadHandleListener getUploadHandler();

    protected abstract CrashStrategyBean getStrategy();
}
