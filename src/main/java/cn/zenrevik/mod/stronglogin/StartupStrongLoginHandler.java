/*
 * Decides whether the startup login prompt may show, from a server config that gives a frequency
 * and a cycle length in days. The constructor loads the stored state. applyConfig or
 * onFetchConfigFailed then runs updateCycle, which refreshes the cycle, marks the config as
 * fetched and calls showIfNeeded to answer the waiting callback. showIfNeeded runs only after a
 * fetch result, so a callback set later gets no answer from this class until the next result. The
 * answer is a show flag plus a type: 0 to show, 1 for no server config, 2 for frequency zero or
 * none remaining, 3 for a login in progress.
 */
package cn.zenrevik.mod.stronglogin;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.base.util.KwDate;

import app.callback.ResultCallback;
import app.config.ConfigManager;
import app.model.BaseSettings;
import app.user.UserInfoHelper;

import events.EventBus;

import logging.Logger2;

/**
 * Handles the startup prompt. Its counters live in ConfigManager under "stronglogin", so a cycle
 * carries across restarts. getConfigType() is matched against config.type.
 */
class StartupStrongLoginHandler implements StrongLoginListener {

    private long confId;
    private long confTimestamp;
    private int confFrequency;
    private int confCycle;
    private long startDay;
    /**
     * The number of prompts left in the current cycle. It is refilled to confFrequency whenever a
     * cycle starts and is only read by showIfNeeded.
     */
    private int remaining;
    /**
     * This is a one-shot callback: notifyCallback clears it after delivering a result.
     */
    @Nullable
    ResultCallback callback;
    private boolean configFetched;
    private boolean serviceNoConfig = false;
    private String configDesc;
    private String configDescUrl;

    public StartupStrongLoginHandler() {
        // 启动配置
        this.confId = ConfigManager.getLong("stronglogin", "sl_conf_startup_id", 0L);
        this.confTimestamp = ConfigManager.getLong("stronglogin", "sl_conf_startup_timestamp", 0L);
        this.confFrequency = ConfigManager.getInt("stronglogin", "sl_conf_startup_frequency", 0);
        this.confCycle = ConfigManager.getInt("stronglogin", "sl_conf_startup_cycle", 0);
        this.startDay = ConfigManager.getLong("stronglogin", "sl_startup_cycle_start", 0L);
        this.remaining = ConfigManager.getInt("stronglogin", "sl_startup_remaining", 0);
        this.configDesc = ConfigManager.getString("stronglogin", "sl_conf_start_ui_desc", "");
        this.configDescUrl = ConfigManager.getString("stronglogin", "sl_conf_start_ui_url", "");
        // A stored timestamp of 0 means no server config was ever saved.
        if (this.confTimestamp == 0L) {
            this.serviceNoConfig = true; // 服务端没有启动配置
        }
    }

    private void showIfNeeded() {
        if (this.callback == null) {
            return;
        }
        // This is checked before configFetched, so a pending login gets an answer even before any
        // fetch result arrives.
        if (UserInfoHelper.isLoginPending()) {
            notifyCallback(false, 3);
            return;
        }
        // Returning here keeps callback set, so the later updateCycle call can still answer it.
        if (!this.configFetched) {
            return;
        }
        if (this.confFrequency == 0) {
            // Frequency 0 means no prompt. The type is 1 when the server sent no config and 2 when
            // it sent one with frequency 0.
            notifyCallback(false, serviceNoConfig ? 1 : 2);
            return;
        }
        if (StrongLoginManager.isLoggingIn()) {
            notifyCallback(false, 3);
            return;
        }
        if (this.remaining > 0) {
            notifyCallback(true, 0);
        } else {
            notifyCallback(false, 2);
        }
    }

    private void updateCycle(long timestamp) {
        Logger2.log("StartupStrongLogin", "onSlConfig fetched " + timestamp);
        if (this.confFrequency == 0) {
            configFetched = true;
            showIfNeeded();
        } else {
            long now;
            // A value of -1 comes from onFetchConfigFailed. The device clock is used instead, and
            // the forward-start check below is skipped.
            if (timestamp == -1L) {
                now = KwDate.truncateToDayStart(System.currentTimeMillis());
            } else {
                now = KwDate.truncateToDayStart(timestamp);
                // the stored cycle start lies at least a day ahead: restart the cycle today
                if (startDay - now >= 86400000L) {
                    Logger2.log("StartupStrongLogin", "cycle start time " + startDay + ", current time " + now);
                    startDay = now;
                    ConfigManager.putLong("stronglogin", "sl_startup_cycle_start", startDay, false);
                    remaining = confFrequency;
                    ConfigManager.putInt("stronglogin", "sl_startup_remaining", remaining, false);
                }
            }
            // A new cycle starts once a full cycle has passed. For example, with confCycle 3,
            // startDay at day D and now at D+3 days, 3*86400000 >= 3*86400000, so remaining is
            // refilled. The multiply widens confCycle to long, and with confCycle 0 any call where
            // now is not before startDay refills.
            if (now - startDay >= confCycle * 86400000L) {
                startDay = now;
                ConfigManager.putLong("stronglogin", "sl_startup_cycle_start", startDay, false);
                remaining = confFrequency;
                ConfigManager.putInt("stronglogin", "sl_startup_remaining", remaining, false);
            }
            configFetched = true;
            showIfNeeded();
        }
    }

    @Override
    public void onFetchConfigFailed() {
        // The stored config is kept; serviceNoConfig is flagged only when no config was ever
        // saved.
        if (confTimestamp == 0L) {
            serviceNoConfig = true;
        }
        updateCycle(-1L);
    }

    @Override
    public void applyConfig(BaseSettings config) {
        // This is set from the incoming config on every call, even when the stored fields stay
        // unchanged.
        serviceNoConfig = config.timestamp == 0L;
        // assign if config changed
        if (config.timestamp != confTimestamp) {
            confId = config.id;
            ConfigManager.putLong("stronglogin", "sl_conf_startup_id", confId, false);
            confFrequency = config.frequency;
            ConfigManager.putInt("stronglogin", "sl_conf_startup_frequency", confFrequency, false);
            confCycle = config.cycle;
            ConfigManager.putInt("stronglogin", "sl_conf_startup_cycle", confCycle, false);
            startDay = KwDate.truncateToDayStart(config.serverTime);
            ConfigManager.putLong("stronglogin", "sl_startup_cycle_start", startDay, false);
            remaining = confFrequency;
            ConfigManager.putInt("stronglogin", "sl_startup_remaining", remaining, false);
            confTimestamp = config.timestamp;
            ConfigManager.putLong("stronglogin", "sl_conf_startup_timestamp", confTimestamp, false);
            configDesc = config.desc;
            // Null or empty texts are persisted as empty strings.
            ConfigManager.putString("stronglogin", "sl_conf_start_ui_desc", TextUtils.isEmpty(configDesc) ? "" : configDesc, false);
            configDescUrl = config.descUrl;
            ConfigManager.putString("stronglogin", "sl_conf_start_ui_url", TextUtils.isEmpty(configDescUrl) ? "" : configDescUrl, false);
        }
        updateCycle(config.serverTime);
    }

    @Override
    public String toString() {
        return "启动配置：" + (0 == confTimestamp ? "无配置" :
                "{mConfTimestamp=" + confTimestamp +
                        ", mConfFrequency=" + confFrequency +
                        ", mConfCycle=" + confCycle +
                        ", mStartDay=" + startDay +
                        ", mRemaining=" + remaining +
                        ", callback=" + callback +
                        ", isConfigFetched=" + configFetched +
                        ", isServiceNoConfig=" + serviceNoConfig +
                        ", mConfigDesc=" + configDesc +
                        ", mConfigDescUrl=" + configDescUrl +
                        "}" + "友好日期-" + new KwDate(confTimestamp).toDateString());
    }

    private void notifyCallback(final boolean showUI, final int type) {
        // The result is delivered through the event bus. The first posted run to execute delivers
        // its result and clears callback, and later queued runs find null and do nothing.
        EventBus.getInstance().post(new EventBus.Callback() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(showUI, type);
                    callback = null;
                }
            }
        });
    }

    @Override
    public int getConfigType() {
        return 2;
    }
}
