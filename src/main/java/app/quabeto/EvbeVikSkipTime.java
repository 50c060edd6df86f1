/*
 * Reads skip times from the "evbeVik" config group, both globally and per album. The global end
 * time and each album's default-backed end time are memoised in static fields, with -1 marking a
 * missing value. The start times are read from ConfigManager on every call.
 */
package app.quabeto;

import app.config.ConfigManager;

import util.NumberUtil;

import java.util.HashMap;

public final class EvbeVikSkipTime {

    public static final EvbeVikSkipTime INSTANCE = new EvbeVikSkipTime();

    private EvbeVikSkipTime() {
    }

    private static final HashMap<Long, Integer> albumSkipTimeCache = new HashMap<>();
    /**
     * A stored end time of -1 looks unset here, so it is fetched again on each call.
     */
    private static long endSkipTimeCache = -1L;


    public static final long getSkipTimeStart() {
        return ConfigManager.getLong("evbeVik", "key_ts_skip_time_start", 0L);
    }

    public static final long getSkipTimeEnd() {
        if (-1 == endSkipTimeCache) {
            endSkipTimeCache = ConfigManager.getLong("evbeVik", "key_ts_skip_time_end", 0L);
        }
        return endSkipTimeCache;
    }

    public static final int getAlbumSkipStart(long albumId, boolean defaultSkipTimeStart) {
        // For album 42 the key is "key_ts_album_skip_t_pre_42"; when it is absent, the flag picks
        // the global start time or 0 as the fallback.
        return defaultSkipTimeStart ? NumberUtil.toIntSafe(ConfigManager.getLong("evbeVik", "key_ts_album_skip_t_pre_" + albumId, getSkipTimeStart())) :
                NumberUtil.toIntSafe(ConfigManager.getLong("evbeVik", "key_ts_album_skip_t_pre_" + albumId, 0L));
    }

    // album end skip time
    public static final int getAlbumSkipEnd(long albumId, boolean defaultSkipTimeEnd) {
        Integer it = defaultSkipTimeEnd ? albumSkipTimeCache.get(albumId) : null;

        int _albumSkipSec = -1;
        if (null != it) {
            _albumSkipSec = it.intValue();
        }
        // Only the value computed with the default flag on is cached per album; the other flag
        // reads the config on each call.
        if (-1 == _albumSkipSec) {
            // The end key adds "_end", as in "key_ts_album_skip_t_pre_42_end", and falls back to
            // the global end time or 0.
            _albumSkipSec = defaultSkipTimeEnd ? NumberUtil.toIntSafe(ConfigManager.getLong("evbeVik",
                            "key_ts_album_skip_t_pre_" + albumId + "_end", getSkipTimeEnd()))
                            :
                            NumberUtil.toIntSafe(ConfigManager.getLong("evbeVik",
                                    "key_ts_album_skip_t_pre_" + albumId + "_end", 0L));
            if (defaultSkipTimeEnd) {
                albumSkipTimeCache.put(albumId, _albumSkipSec);
            }
        }

        return _albumSkipSec;
    }
}
