/*
 * Implements the settings store on top of MultiProcessPrefs, so values are shared between the
 * app's processes. A few size and count settings are memoised in an instance map. init registers a
 * single MultiProcessObserver on the settings URI, so a change written by another process evicts
 * the matching entry through PlayerManager's store. The quality and root path setters write the
 * preference and then hand EventBus a callback that notifies observers; the quality setter also
 * validates its input and, when the value changes, stops playback.
 */
package settings;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import app.config.ConfigManager;
import app.observer.CacheDirChangedObserver;
import app.observer.QualityChangedObserver;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.provider.PreferenceProviderUtils;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.StringUtils;
import events.EventBus;
import events.EventKind;
import logging.Logger2;
import player.PlayerManager;

import java.util.HashMap;
import java.util.Map;

public class SettingsStoreImpl implements SettingsStore  {

    /**
     * Most logs use this tag, but several setters log under "SettingMgr", so filters need both.
     */
    private static final String TAG = "c";
    /**
     * 10 * 1000 = 10000; getNetworkOutTime returns it when the stored timeout is 0 or missing.
     */
    private static int defaultNetworkTimeout = 10 * 1000;
    /**
     * Static, so one observer serves the whole process no matter how many instances exist.
     */
    private static MultiProcessObserver multiProcessObserver;
    /**
     * Per-instance memo of only the four keys handled in getCachedValue; entries live until
     * deleteCache removes them.
     */
    private Map<String, Object> cache = new HashMap<>();

    /**
     * 注册监听
     *
     * @param app
     */
    private static void registerObserver(Context app) {
        // The null check means repeated init calls register nothing new.
        if (multiProcessObserver == null) {
            multiProcessObserver = new MultiProcessObserver(App.getInstance().getMainThreadHandler());
            // MultiProcessObserver reads the key from the last path segment of URIs under base URI
            // plus URL_SETTING.
            PreferenceProviderUtils.INSTANCE.registerObserver(Uri.withAppendedPath(PreferenceContentProvider.getBaseUri(app), "URL_SETTING"), true, multiProcessObserver);
            Logger2.log(TAG, " Setting registerContentObserver MultiProcessObserver");
        }
    }

    /**
     * Returns the memoised value when present. Otherwise the four known keys are read from
     * MultiProcessPrefs and stored; any other key returns null and is not cached. Example: the
     * first call for KEY_PLAY_CACHE_SONG_SIZE with nothing stored caches -1, and later calls
     * return -1 from the map until deleteCache drops it.
     */
    private Object getCachedValue(String key) {

        if (cache.containsKey(key)) {
            Logger2.log(TAG, StringUtils.formatString(" getMapsValueAndSaveToMaps key:%s from cache value:%s", key, cache.get(key)));
            return cache.get(key);
        }
        Object vo = null;
        switch (key) {
            case "KEY_PLAY_DOWN_SONG_SIZE":
                // Size keys default to -1 and count keys default to 100.
                vo = MultiProcessPrefs.getLongValue("", key, -1L);
                cache.put(key, vo);
                break;
            case "KEY_CACHE_SONG_COUNT":
                //100首
                vo = MultiProcessPrefs.getIntValue("", key, 100);
                cache.put(key, vo);
                break;
            case "KEY_PLAY_CACHE_SONG_COUNT":
                vo = MultiProcessPrefs.getIntValue("", key, 100);
                cache.put(key, vo);
                break;
            case "KEY_PLAY_CACHE_SONG_SIZE":
                vo = MultiProcessPrefs.getLongValue("", key, -1L);
                cache.put(key, vo);
                break;
        }

        return vo;
    }

    /**
     * 清除
     * @param key
     */
    @Override
    public void deleteCache(String key) {
        // Removing a key that was never cached changes nothing and only logs.
        if (cache.containsKey(key)) {
            cache.remove(key);
        }
        Logger2.log(TAG, " deleteCache key:" + key);
    }

    @Override
    public void clearTempPlayUid() {
        Logger2.log(TAG, "clearTempPlayUidAndSid");
        // Resets the three entries through ConfigManager, not MultiProcessPrefs: both strings are
        // set empty and the type is set to 0.
        ConfigManager.putString("", "temp_play_uid", "", false);
        ConfigManager.putString("", "temp_play_sid", "", false);
        ConfigManager.putInt("", "temp_play_uid_type", 0, false);
    }

    /**
     * Must run before cross-process changes can evict cached values; without it, memoised sizes
     * and counts stay as first read.
     */
    public static void init(Application app) {
        registerObserver(app);
    }

    @Override
    public boolean setTemporaryListenQuality(boolean flag) {
        Logger2.log("SettingMgr", "setTemporaryListenQuality invoked TemporaryListenQuality: " + flag);
        return MultiProcessPrefs.setBoolValue("", "music_quality_when_play_temporary", flag,false);
    }

    @Override
    public boolean isDumpPcm() {
        boolean value = MultiProcessPrefs.getBoolValue("", "key_dump_pcm", false);
        Logger2.log(TAG, "isDumpPcm:" + value);
        return value;
    }

    @Override
    public boolean setDownloadWhenPlayQuality(int quality) {
        Logger2.log("SettingMgr", "setDownloadWhenPlayQuality invoked quality: " + quality);
        // HIRES is refused when sharing is disabled; this check runs before the range check.
        if (!BuildConfig.isShareEnabled() && quality == MusicQuality.HIRES.ordinal()) {

            Logger2.log("SettingMgr", "setDownloadWhenPlayQuality  hires unspported");
            return false;
        } else if (quality <= MusicQuality.ZPLY.ordinal() && quality >= 0) {

            // Writes 3 to the download-first setting whether or not the quality changes, and again
            // below when it does; both return values are ignored.
            setDownloadFirst(3);
            // Read through the getter, so the old value is normalised. For example, a stored 99
            // reads as FLUENT, so setting FLUENT returns true with no stop and no event.
            int old = getDownloadWhenPlayQuality();
            boolean ret = MultiProcessPrefs.setIntValue("", "music_quality_when_play", quality, false);
            // Playback stops and observers are notified only when the value differs and the write
            // succeeded.
            if (old != quality && ret) {

                if (PlayerManager.getPlayControl().isPlaying()) {
                    PlayerManager.getPlayControl().stop();
                }
                setDownloadFirst(3);
                EventBus.getInstance().subscribe(EventKind.KIND_QUALITY_CHANGED, new EventBus.TypedCallback<QualityChangedObserver>() {
                    @Override
                    public void call() {
                        observer.onQualityChanged();
                    }
                });
                return ret;
            } else {
                return ret;
            }
        } else {
            return false;
        }
    }

    @Override
    public int getDownloadWhenPlayQuality() {

        // Defaults to 1 when nothing is stored.
        int quality = MultiProcessPrefs.getIntValue("", "music_quality_when_play", 1);
        // Example: with sharing disabled, a stored HIRES returns FLUENT; otherwise any value
        // outside 0 through ZPLY also returns FLUENT.
        if (BuildConfig.isShareEnabled() || quality != MusicQuality.HIRES.ordinal()) {
            Logger2.log(TAG, "getDownloadWhenPlayQuality invoked quality: " + quality + ":" + MusicQuality.BCMS.ordinal());
            return quality <= MusicQuality.ZPLY.ordinal() && quality >= 0 ? quality : MusicQuality.FLUENT.ordinal();
        } else {
            return MusicQuality.FLUENT.ordinal();
        }
    }

    @Override
    public void setAppRootPath(final String rootPath) {
        Logger2.log("SettingMgr", "setAppRootPath invoked quality: " + rootPath);
        // Read before the write so the event can carry both the old and the new path.
        String oldPath = getAppRootPathValue();
        MultiProcessPrefs.setStringValue("", "KEY_KUWO_ROOT_PATH", rootPath, true);
        // Reloads in this process; other processes reload through MultiProcessObserver, which
        // skips the main process.
        DirIdResolver.reloadRootPath(true);

        // Fires even when the new path equals the old one.
        EventBus.getInstance().subscribe(EventKind.KIND_CACHE_DIR_CHANGED, new EventBus.TypedCallback<CacheDirChangedObserver>() {
            @Override
            public void call() {
                observer.onShareResult(oldPath, rootPath);
            }
        });
    }

    public String getAppRootPathValue()
    {
        return DirIdResolver.getDirectory(1);
    }

    @Override
    public boolean isDownloadWhenPlay() {
        // Defaults to true when unset.
        return MultiProcessPrefs.getBoolValue("", "download_when_play_setting_enable", true);
    }

    @Override
    public String getDownloadPath() {
        return MultiProcessPrefs.getStringValue("", "download_path", "");
    }

    @Override
    public long getPlayDownSongSize() {

          // Returns -1 when nothing is stored; the direct read is used only when the cached value
          // is not a Long.
          Object vo = this.getCachedValue("KEY_PLAY_DOWN_SONG_SIZE");
          long vol = -1L;
          if (vo != null && vo instanceof Long) {
              vol = (Long)vo;
          } else {
              vol = MultiProcessPrefs.getLongValue("", "KEY_PLAY_DOWN_SONG_SIZE", -1L);
          }
        return vol;

    }

    @Override
    public boolean setDownloadFirst(int kupFirst) {
        return MultiProcessPrefs.setIntValue("", "music_play_quality_download_first", kupFirst,false);
    }

    @Override
    public int getNetworkOutTime() {

        int mOutTime = MultiProcessPrefs.getIntValue("", "network_out_time", 0);
        // 0 counts as unset, so both a missing value and a stored 0 give 10000.
        if (mOutTime == 0) {
            mOutTime = defaultNetworkTimeout;
        }

        return mOutTime;
    }

    @Override
    public boolean isNetworkFollowRedirects() {
        int networkRedirects = MultiProcessPrefs.getIntValue("", "network_follow_redirects", -1);
        // -1 is the unset default, so unset or 1 gives true; any other value, such as 0 or 2,
        // gives false.
        return networkRedirects == 1 || networkRedirects == -1;
    }

    @Override
    public boolean setLowerVolume(float volume) {
        return MultiProcessPrefs.setFloatValue("", "LOWER_VOLUME", volume, false);
    }

    @Override
    public void setReverse(boolean isReverse) {
        // Not persisted; it only sets DeviceUtils.reverseFlag to 1 or 0 in this process.
        DeviceUtils.reverseFlag = isReverse?1:0;
    }

    @Override
    public float getLowerVolume() {
        return MultiProcessPrefs.getFloatValue("", "LOWER_VOLUME", 0.0F);
    }

    @Override
    public long getPlayCacheSongSize() {
        Object vo = getCachedValue("KEY_PLAY_CACHE_SONG_SIZE");
        long vol = -1L;
        if (vo != null && vo instanceof Long) {
            vol = (Long) vo;
        } else {
            vol = MultiProcessPrefs.getLongValue ("" , "KEY_PLAY_CACHE_SONG_SIZE", -1L);
        }
        return vol;
    }

    @Override
    public int getPlayCacheSongCount() {
        // The single-env path reads KEY_PLAY_CACHE_SONG_COUNT; otherwise getCacheSongCount reads
        // KEY_CACHE_SONG_COUNT. Both default to 100 and are memoised.
        if (BuildConfig.isSingleEnv()) {
            int count = 100;
            Object vo = getCachedValue("KEY_PLAY_CACHE_SONG_COUNT");
            if (vo != null && vo instanceof Integer) {
                count = (Integer) vo;
            } else {
                count = MultiProcessPrefs.getIntValue("", "KEY_PLAY_CACHE_SONG_COUNT", 100);
            }
            return count;
        } else {
            return getCacheSongCount();
        }
    }

    @Override
    public boolean isTemporaryListenQuality() {
        return MultiProcessPrefs.getBoolValue("", "music_quality_when_play_temporary", false);
    }

    @Override
    public int getDownloadFirstQuality() {
        // 0x2 means a default of 2.
        return MultiProcessPrefs.getIntValue("", "music_play_quality_download_first", 0x2);
    }

    @Override
    public String getTryQuality() {
        return MultiProcessPrefs.getStringValue("", "try_quality", "");
    }

    @Override
    public boolean hasRemainingPointsQuality(int quality) {
        // Writes the quality under music_quality_remaining_points and returns whether the write
        // succeeded; nothing is read.
        return MultiProcessPrefs.setIntValue("", "music_quality_remaining_points", quality, false);
    }

    public int getCacheSongCount() {
        Object vo = this.getCachedValue("KEY_CACHE_SONG_COUNT");
        int count = 100;
        if (vo != null && vo instanceof Integer) {
            count = (Integer) vo;
        } else {
            count = MultiProcessPrefs.getIntValue("", "KEY_CACHE_SONG_COUNT", 100);
        }
        return count;
    }

}
