/*
 * Entry point that sets up and starts the SDK core from static state. init reads the app's
 * manifest meta-data and builds the device data and PushCore. It then wires them into CoreManager,
 * PersonalizedPush and AppHolder before calling startCore; a later init skips that wiring, only
 * swaps in a non-null config, and restarts the core. startCore, logout and refreshAppState read
 * the static appId and config that init stores, so they rely on init having run; startCore does
 * nothing while config is null. Config is a chainable wrapper around the AppConfigBean handed to
 * the core.
 */
package com.lordaren.push.matrix;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordaren.push.base.PushManager;
import com.lordaren.push.matrix.core.bean.AppConfigBean;
import com.lordaren.push.personalized.PersonalizedPush;

import device.DeviceDataImpl;

import util.DeviceIdUtils;

import manager.CoreManager;

import java.io.Serializable;

import pushcore.PushCore;

import monitor.AppStateMonitor;

import holder.AppHolder;

import helper.Helper;

import app.pushlog.PushLog;
import logging.Logger2;

/**
 * 精准触达SDK
 */
public class TMEMatrix {

    /**
     * Each setter writes into the one AppConfigBean created in the constructor and returns this,
     * so calls chain; getBean and extractBean return that same object, not a copy.
     */
    public static class Config implements Serializable {
        public final AppConfigBean config;

        public Config() {
            config = new AppConfigBean();
        }

        /**
         * 设置额外参数
         */
        public Config addCustom(String key, String value) {
            config.putCustom(key, value);
            return this;
        }

        public Config setAlias(String alias) {
            config.setAlias(alias);
            return this;
        }

        /**
         * Stored as a custom entry under the key qimei36, the same path addCustom takes.
         */
        public Config setQimei36(String qimei36) {
            config.putCustom("qimei36", qimei36);
            return this;
        }

        public Config setUid(String uid) {
            config.setUid(uid);
            return this;
        }

        public AppConfigBean getBean() {
            return config;
        }

        public static AppConfigBean extractBean(Config config) {
            return config.config;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "config=" + config +
                    '}';
        }
    }

    /**
     * SDK初始化
     *
     * @param context          Application Context
     * @param config           配置，通过 Config 类进行配置
     * @param transferAgent    远端调用
     * @param forceUpdate      是否立即刷新
     * @param checker          自定义上报检查
     */
    public static synchronized void init(@Nullable Context context,
                                         @Nullable TMEMatrix.Config config,
                                         @Nullable PushManager.TransferAgent transferAgent,
                                         boolean forceUpdate,
                                         @Nullable Checker checker) {
        // Repeat calls ignore context and skip all wiring; a null config keeps the stored one,
        // while the agent, checker and forceUpdate still go to startCore.
        if (initialized) {
            Logger2.warn("TMEMatrix", "init: only set config and transferAgent");
            if (config != null) {
                //允许在初始化之后修改AppConfigBean中的信息
                TMEMatrix.config = config;
                PersonalizedPush.INSTANCE.updateConfig(config);
            }
            startCore(transferAgent, checker, forceUpdate);
            return;
        }
        // Returns before initialized is set, so a failed first call can be repeated with valid
        // arguments.
        if (context == null || config == null) {
            Logger2.warn("TMEMatrix", "init: applicationContext and config cannot be null");
            return;
        }
        Logger2.info("TMEMatrix", "init: ");
        // Set before the meta-data reads, so even if they fail, a later init takes the update path
        // above.
        initialized = true;
        appContext = context;
        TMEMatrix.config = config;
        try {
            // ApplicationInfo.metaData is null when the manifest has no meta-data, so the
            // resulting exception is caught; appId then keeps its prior value, 0 on the first run.
            appId = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt("TMEMatrixAppId", 0);
        } catch (Exception e) {
            Logger2.error("TMEMatrix", "init: ", e);
        }
        boolean wnsSDKExist;
        try {
            // Each flag is read in its own try and falls back to false, so one bad entry does not
            // affect the others.
            wnsSDKExist = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getBoolean("TMEMatrixWnsSDK", false);
        } catch (Exception e) {
            Logger2.exception("TMEMatrix", "init: ", e);
            wnsSDKExist = false;
        }
        boolean devInfoBlock;
        try {
            devInfoBlock = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getBoolean("TMEMatrixDevInfoDisabled", false);
        } catch (Exception e) {
            Logger2.exception("TMEMatrix", "init: ", e);
            devInfoBlock = false;
        }
        boolean debuggable;
        try {
            debuggable = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getBoolean("TMEMatrixDebuggable", false);
        } catch (Exception e) {
            Logger2.exception("TMEMatrix", "init: ", e);
            debuggable = false;
        }
        Logger2.info("TMEMatrix", "init: TMEMatrixWnsSDK = " + wnsSDKExist
                + ", TMEMatrixDevInfoDisabled = " + devInfoBlock
                + ", TMEMatrixDebuggable = " + debuggable);
        // The device id and Android id come from the caller's bean, and devInfoBlock is handed to
        // DeviceDataImpl along with them.
        DeviceDataImpl deviceData = new DeviceDataImpl(context, devInfoBlock,
                TMEMatrix.Config.extractBean(config).getDeviceId());
        DeviceIdUtils.setAndroidId(TMEMatrix.Config.extractBean(config).getAndroidId());
        Helper helper = new Helper();
        PushCore pushCore = new PushCore(context, wnsSDKExist, debuggable, deviceData, helper);
        // The same deviceData instance goes to CoreManager, PersonalizedPush and AppHolder, and
        // pushCore goes to the first two, so they share these objects.
        CoreManager.getInstance().bindSources(pushCore, deviceData);
        PersonalizedPush.INSTANCE.init(appContext, pushCore, deviceData, TMEMatrix.config);
        CoreManager.getInstance().registerStateMonitor(new AppStateMonitor(context));
        AppHolder.init(context, deviceData, helper, appId);
        // Runs last, after every component has been given its sources.
        startCore(transferAgent, checker, forceUpdate);
    }

    public static void startCore(@Nullable PushManager.TransferAgent transferAgent,
                                 @Nullable Checker checker,
                                 boolean forceUpdate) {
        // When called before init has stored a config, this returns without starting anything.
        if (config == null) {
            Logger2.debug("TMEMatrix", "startMatrixCore: config cannot be null");
            return;
        }
        AppConfigBean appConfig = config.getBean();
        // Writes the static appId into the bean on every start, so a Config swapped in by a repeat
        // init also gets it.
        appConfig.setAppId(appId);
        // A null checker leaves any previously set checker in place.
        if (checker != null) {
            CoreManager.getInstance().setChecker(checker);
        }
        // The refresh runs before start when forceUpdate is true.
        if (forceUpdate) {
            CoreManager.getInstance().refresh();
        }
        Logger2.info("TMEMatrix", "startMatrixCore: ");
        CoreManager.getInstance().start(appConfig);
        // start always runs; startWithAgent follows only when an agent is given.
        if (transferAgent != null) {
            CoreManager.getInstance().startWithAgent(appConfig, transferAgent);
        }
    }

    /**
     * 登出
     */
    public static void logout(@Nullable TMEMatrix.Config config) {
        if (config == null) {
            Logger2.debug("TMEMatrix", "logout: config cannot be null");
            return;
        }
        AppConfigBean appConfig = config.getBean();
        // Uses the bean of the Config passed in, not the stored one, together with the appId read
        // at init.
        CoreManager.getInstance().logout(TMEMatrix.appId, appConfig);
    }

    /**
     * 刷新应用状态
     */
    public static void refreshAppState() {
        CoreManager.getInstance().refreshApp(true, appId);
    }

    /**
     * 是否初始化
     */
    public static volatile boolean initialized = false;


    /**
     * Written by init and by setContext; setContext can replace it without a new init.
     */
    public static Context appContext;


    /**
     * Stays 0 until init reads TMEMatrixAppId from the manifest meta-data.
     */
    public static int appId;

    /**
     * Replaced by each init that passes a non-null config; startCore returns early while it is
     * null.
     */
    public static volatile Config config;

    //以下是初始化函数重载
    public static void init(@NonNull Context context,
                            @Nullable Config config,
                            @Nullable Checker checker) {
        // Calls the full init with forceUpdate true and no transfer agent.
        init(context, config, null, true, checker);
    }

    public static void setLogger(@Nullable PushLog.LogListener logger) {
        // A null logger keeps the current listener instead of clearing it.
        if (logger != null) {
            PushLog.INSTANCE.setListener(logger);
        }
    }

    /**
     * 保存当前上下文
     */
    public static void setContext(Context applicationContext) {
        // Swaps only the stored context here and in AppHolder; it does not touch initialized or
        // rerun init.
        appContext = applicationContext;
        AppHolder.setContext(appContext);
    }

    /**
     * Set on CoreManager by startCore when non-null.
     */
    public interface Checker {
        boolean check();
    }
}
