/*
 * Maps artist names to car-effect parameters from a remote config and falls back to a fixed
 * default set. applyDefaults fills in the defaults and starts a background load. loadConfig reads
 * the disk cache for the sound-effect URL and fetches over HTTP when the cache is empty or a
 * forced reload is asked for. It writes fresh content back to the cache and parses it with
 * CarEffectParser. getParams serves from the current map and triggers a forced reload whenever the
 * map is empty.
 */
package app.caraudio;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.util.HashMap;
import java.util.Map;

import app.network.HttpSessionWrapper;
import cache.AppConfig;
import cache.DiskCache;
import logging.Logger2;

public class CarEffectManagerImpl implements CarEffectManager {

    /**
     * Checked and set under the instance lock in initAsync, and cleared by the worker after
     * loadConfig returns. While it is true, new load requests are dropped.
     */
    private volatile boolean updating = false;
    /**
     * Reset to an empty map at the start of each load and replaced as a whole by the parsed
     * result. getParams therefore returns defaults until a load finishes.
     */
    private volatile Map<String, CarEffxParams> paramsByArtist = new HashMap<>();
    /**
     * One shared instance returned to every caller without an artist entry. It holds
     * CarEffxParams' initial values until applyDefaults runs.
     */
    private CarEffxParams defaultParams = new CarEffxParams();

    private CarEffxParams getDefaultParams() {
        Logger2.info("AIEffectMgrImp", "getCarEffxParam getDefaultParam()");
        return defaultParams;
    }

    private void loadConfig(boolean force) {
        paramsByArtist = new HashMap<>();
        String url = UrlManagerUtils.getSoundEffectUrl();
        DiskCache diskCache = DiskCache.getInstance();
        String configJson = diskCache.read(AppConfig.effectConfig.getName(), url);
        // A forced load skips the cached text but uses the same URL and overwrites the cache on
        // success.
        if (force) {
            configJson = null;
        }

        if (TextUtils.isEmpty(configJson)) {
            HttpSessionWrapper session = new HttpSessionWrapper();
            session.setTimeout(15_000L);
            HttpResult result = session.get(url);
            // A null result ends the load with the map left empty.
            if (result == null) {
                Logger2.error("AIEffectMgrImp", "initConfig error result null url:" + url);
                return;
            }
            if (result.isOk() && result.getContent() != null) {
                configJson = result.getContent();
                DiskCache.getInstance().write(AppConfig.effectConfig, url, configJson);
            } else {
                Logger2.error("AIEffectMgrImp", "initConfig error 获取音效配置失败 code: " + result.code + ",msg:" + result.message + ",url:" + url);
            }

        }

        // Reached both when the HTTP call failed and when the server returned empty content.
        if (TextUtils.isEmpty(configJson)) {
            Logger2.error("AIEffectMgrImp", "initConfig error 获取音效配置为空 url:" + url);
            return;
        }

        paramsByArtist = parseConfig(configJson);

    }

    private void initAsync(final boolean force) {
        Logger2.info("AIEffectMgrImp", "initWithSubThread force: " + force + " updating: " + updating);
        synchronized (this) {
            if (updating) {
                return;
            }
            updating = true;
        }
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                loadConfig(force);
                // Cleared whether or not data was found, so the next request can start a new load.
                updating = false;
            }
        });
    }

    @Override
    public void applyDefaults() {
        // Fixed default values that getDefaultParams returns from then on. The method ends with a
        // non-forced load, so a cached config is used when present.
        defaultParams.nEQBandsGain[0] = 81;
        defaultParams.nEQBandsGain[1] = 368;
        defaultParams.nEQBandsGain[2] = 699;
        defaultParams.nEQBandsGain[3] = 803;
        defaultParams.nEQBandsGain[4] = 607;
        defaultParams.nEQBandsGain[5] = 438;
        defaultParams.nEQBandsGain[6] = 165;
        defaultParams.nEQBandsGain[7] = -45;
        defaultParams.nEQBandsGain[8] = -451;
        defaultParams.nEQBandsGain[9] = -639;
        defaultParams.nSpeakerCount = 51;
        defaultParams.nLFreqSpkCompMode = 0;
        defaultParams.nHFreqSpkCompMode = 0;
        defaultParams.nBassGain = 182;
        defaultParams.nClarity = 94;
        defaultParams.n360Surround = 146;
        defaultParams.nImageEnhance = 168;
        initAsync(false);
    }

    @Override
    public CarEffxParams getParams(String artistName) {
        Logger2.info("AIEffectMgrImp", "getCarEffxParam artist: " + artistName);
        CarEffxParams paramsOfArtist = paramsByArtist.get(artistName);

        // Any empty map (never loaded, failed or still loading) starts a forced reload. This
        // call's result still comes from the lookup above, so new data only reaches later calls.
        // initAsync drops the request if a load is already running.
        if (paramsByArtist == null || paramsByArtist.isEmpty()) {
            //初始化下音效配置
            reload();
        }

        if (paramsOfArtist == null) {
            return getDefaultParams();
        } else {
            return paramsOfArtist;
        }
    }

    private Map<String, CarEffxParams> parseConfig(String configJson) {
        return CarEffectParser.parseParams(configJson);
    }

    /**
     * Always fetches from the network, bypassing the disk cache.
     */
    public void reload() {
        initAsync(true);
    }

}
