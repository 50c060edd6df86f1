/*
 * Keeps the strong-login state as a singleton. On construction it starts the activation report,
 * builds the four config handlers and attaches a network listener. start() requests the config
 * list on the network pool. onConfigFetched either tells every handler about a failure and
 * arranges a retry, or gives each handler one config and detaches the listener. Play checks go
 * through checkMusicLogin, which feeds the play handler and the play date-range handler into a
 * fresh PlayStrongLoginResultHandler.
 */
package cn.zenrevik.mod.stronglogin;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.ConfigManager;
import app.core.OpaqueInfo;
import app.http.KwHttpTask;
import app.listener2.NoOpPlayerListener;
import app.model.BaseSettings;
import app.model.DefaultSettings;
import app.model.ResponseResult;
import app.network.HttpCallback;
import app.network.HttpSessionWrapper;
import app.parser2.BaseJsonParser;
import app.prefs2.Preferences;
import loginconfig.StrongLoginResult;

import events.EventBus;
import events.EventKind;

import request.HttpTask;

import logging.Logger2;

import org.json.JSONObject;

/**
 * A singleton. It fetches the strong-login configs, hands each one to the handler whose
 * getConfigType() equals its type, and sends a one-time activation report.
 */
public class StrongLoginManager {
    /**
     * Makes start() run requestConfig at most once.
     */
    public boolean started = false;
    /**
     * Stays true once set, so setLoggingIn(true) takes effect only the first time in the process.
     */
    private static boolean loginTriggered;
    private static boolean loggingIn;
    /**
     * Set only after a successful fetch; from then on it blocks further requests.
     */
    private boolean configRequested;
    private final List<StrongLoginListener> handlers = new ArrayList<>();
    private final StartupStrongLoginHandler startupHandler;
    private final StrongLoginPlayer playHandler;
    private final StartupDateRangeStrongLogin startupDateRange;
    private final PlayDateRangeStrongLogin playDateRange;
    /**
     * True when the last fetch failed with code 1000, so the network listener requests again once
     * the network is available.
     */
    private volatile boolean configPending = false;
    private volatile boolean reporting = false;
    /**
     * True after the activation report failed or was cancelled; the network listener then retries
     * it.
     */
    private volatile boolean reportPending = false;
    /**
     * Written by every PlayStrongLoginResultHandler.resolve() call and again by checkMusicLogin.
     */
    protected StrongLoginResult lastResult = null;
    private final NoOpPlayerListener networkListener;
    /**
     * Each failure that is not code 1000 spends one retry. With the start value 2, the third such
     * failure schedules nothing.
     */
    private volatile int retryCount = 2;

    private void requestConfig() {
        if (shouldSkip()) {
            return;
        }
        Logger2.log("StrongLoginMgr", "check login config");
        if (this.configRequested) {
            Logger2.log("StrongLoginMgr", "requested config already");
            return;
        }
        KwHttpTask<List<BaseSettings>> task = new KwHttpTask<List<BaseSettings>>(new OpaqueInfo(), this::onConfigFetched) {
            @Override
            protected int getTimeoutSeconds() {
                return 3000 / 1000;
            }
        };
        // The task runs on the NET pool and hands its response to onConfigFetched.
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
    }

    private void onConfigFetched(ResponseResult result) {
        if (!result.isOk()) {
            // Every handler hears of the failure, so waiting callbacks still get an answer from
            // stored config.
            for (StrongLoginListener handler : this.handlers) {
                handler.onFetchConfigFailed();
            }

            // code 1000 waits for the network to come back; any other failure is retried after a delay
            this.configPending = result.getCode() == 1000;
            if (!this.configPending) {
                retryRequest();
            }
            return;
        }

        // From here on requestConfig returns early. Detaching the listener also stops
        // network-driven reportActivation retries.
        this.configRequested = true;
        this.configPending = false;
        EventBus.getInstance().post(new EventBus.Callback() {
            @Override
            public void run() {
                EventBus.getInstance().detach(EventKind.NETWORK, networkListener);
            }
        });

        // A null or empty list is treated as having no config of any type, so every handler then
        // gets a default.
        List<BaseSettings> configs = (List)result.getData();
        boolean hasConfig = configs != null && !configs.isEmpty();
        String size = hasConfig ? configs.size() + "" : "0";
        Logger2.log("StrongLoginMgr", "fetched config success, config size " + size);

        boolean typeFound;
        // Handlers are visited in constructor order, and each gets exactly one applyConfig call.
        // That call uses the first config whose type matches, so later configs of the same type
        // are ignored.
        for (StrongLoginListener handler : this.handlers) {
            typeFound = false;

            if (hasConfig) {
                for (BaseSettings config : configs) {
                    if (config.type == handler.getConfigType()) {
                        Logger2.log("StrongLoginMgr", "fetched config type " + config.type);
                        typeFound = true;
                        // distribute related config to the handler
                        handler.applyConfig(config);
                        break;
                    }
                }
            }

            if (!typeFound) {
                // no config of this type: fall back to the default config
                BaseSettings config = new DefaultSettings();
                config.type = handler.getConfigType();
                handler.applyConfig(config);
            }
        }
    }

    /**
     * Once true has been set, a later true is ignored but false still clears the flag. For
     * example, the sequence true, false, true leaves loggingIn false.
     */
    public static void setLoggingIn(boolean loggingIn) {
        if (loggingIn && loginTriggered) {
            return;
        }
        StrongLoginManager.loggingIn = loggingIn;
        if (loggingIn) {
            loginTriggered = true;
            Logger2.log("StrongLoginMgr", "doing login");
        }
    }

    private void reportActivation() {
        if (this.reporting) {
            return;
        }
        // The persisted flag stops reports once a success has been stored, and reporting blocks
        // overlapping requests.
        boolean activated = ConfigManager.getBooleanDefault("stronglogin", "sl_conf_report_activate", false);
        if (activated) return;
        this.reporting = true;
        String url = UrlManagerUtils.getStrongLoginActivateReportUrl();
        Logger2.log("StrongLoginMgr", "http -> reportDeviceActivated url:" + url);
        (new HttpSessionWrapper()).asyncGet(url, new HttpCallback() {
            @Override
            public void onFinish(HttpTask task, HttpResult result) {
                reporting = false;
                // A finished but unsuccessful response only clears reporting and leaves
                // reportPending as it was.
                if (!result.success) {
                    return;
                }

                try {
                    (new BaseJsonParser<String>() {
                        @Override
                        protected ResponseResult<String> parse(JSONObject root) {
                            // Only a JSON code of 200 counts as activated. Parse errors are
                            // swallowed and leave the flag unset.
                            if (root != null && root.optInt("code") == 200) {
                                ConfigManager.putBoolean("stronglogin", "sl_conf_report_activate", true, false);
                                reportPending = false;
                            }
                            return null;
                        }
                    }).parse(result.data);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(HttpTask task, HttpResult result) {
                reporting = false;
                reportPending = true;
            }

            @Override
            public void onCancel(HttpTask task) {
                reporting = false;
                reportPending = true;
            }
        });
    }

    private void retryRequest() {
        if (this.retryCount <= 0) {
            return;
        }
        Logger2.log("StrongLoginMgr", "request failed, retry " + this.retryCount);
        --this.retryCount;
        EventBus.getInstance().subscribeWithCode(30000, new EventBus.Callback() {
            @Override
            public void run() {
                requestConfig();
            }
        });
    }

    public boolean needLogin(boolean scenarioSwitch) {
        // Offline-support builds never ask for login.
        if (shouldSkip()) {
            return false;
        }
        return checkMusicLogin(scenarioSwitch).isNeedLogin();
    }

    public StrongLoginResult checkMusicLogin(boolean scenarioSwitch) {
        Preferences play = this.playHandler.getPlayStatus(scenarioSwitch);
        Preferences rangePlay = this.playDateRange.resolveState(scenarioSwitch);
        // A new handler restarts its touch counter at 1 on each call. The first resolve() only
        // passes that gate, with just nonRangeConfig set. The second resolve(), after rangeConfig
        // is set, evaluates both configs and is the one returned.
        PlayStrongLoginResultHandler handler = new PlayStrongLoginResultHandler();
        handler.logTag = "isMusicNeedLogin";
        handler.nonRangeConfig = play;
        handler.resolve();
        handler.rangeConfig = rangePlay;
        StrongLoginResult result = handler.resolve();
        this.lastResult = result;
        Logger2.log("StrongLoginMgr", "isMusicNeedLogin-A:{isNeedShow:"
                + play.isEnabled() + ",noShowType:"
                + play.getCount() + "} B:{isNeedShow:"
                + rangePlay.isEnabled() + ",noShowType:"
                + rangePlay.getCount() + "}");
        return result;
    }

    public void start() {
        if (this.started) {
            return;
        }
        this.started = true;
        requestConfig();
    }

    private StrongLoginManager() {
        // This runs before the network listener is attached. If it fails, it sets reportPending,
        // which that listener acts on later.
        reportActivation();
        this.startupHandler = new StartupStrongLoginHandler();
        // This add order is the order in which onConfigFetched visits the handlers.
        this.handlers.add(startupHandler);
        this.playHandler = new StrongLoginPlayer();
        this.handlers.add(playHandler);
        this.startupDateRange = new StartupDateRangeStrongLogin();
        this.handlers.add(startupDateRange);
        this.playDateRange = new PlayDateRangeStrongLogin();
        this.handlers.add(playDateRange);
        this.networkListener = new NoOpPlayerListener() {
            @Override
            public void onStateChanged(boolean available, boolean isMobile) {
                // Both retries need an available network, and configPending and reportPending are
                // handled independently of each other.
                if (available && configPending) {
                    requestConfig();
                }

                if (available && reportPending) {
                    reportActivation();
                }
            }
        };
        EventBus.getInstance().attach(EventKind.NETWORK, this.networkListener);
    }

    public static StrongLoginManager getInstance() {
        return StrongLoginManager.SingletonHolder.instance;
    }

    public static boolean isLoggingIn() {
        return loggingIn;
    }

    /**
     * The holder creates the instance, and so runs the constructor's side effects, on the first
     * getInstance() call; JVM class initialization runs this only once.
     */
    private static class SingletonHolder {
        public static final StrongLoginManager instance = new StrongLoginManager();
    }

    /**
     * Fetching and login checks are skipped in builds that support offline use.
     */
    private static boolean shouldSkip() {
        return BuildConfig.isOfflineSupported();
    }

    public void resetPlay() {
        this.playHandler.requestPlay();
    }

    public void stopLoginAudio() {
        this.playHandler.requestStop();
    }
}
