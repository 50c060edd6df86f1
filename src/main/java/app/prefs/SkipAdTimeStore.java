/*
 * Gives the skip start and end times for an album from the SkipAdTimeSp preferences: the album's
 * own keys in mode 0, shared global keys in mode 1, and 0 for any other mode.
 */
package app.prefs;

public class SkipAdTimeStore {
    private static String END_SUFFIX = "_end";
    /**
     * Created on the first getInstance call.
     */
    private static SkipAdTimeStore instance;

    public static SkipAdTimeStore getInstance() {
        if (instance == null) {
            instance = new SkipAdTimeStore();
        }
        return instance;
    }

    /**
     * Example: album 42 in mode 0 reads key "42" here and "42_end" for the end time; a missing key
     * gives 0.
     */
    public long getSkipStartTime(long albumId) {
        long skipStartTime = 0;
        int skipMode = getSkipMode(albumId);
        if (skipMode == 0) {
            skipStartTime = SpUtils.readLong("SkipAdTimeSp", "" + albumId, 0);
        } else if (skipMode == 1) {
            skipStartTime = SpUtils.readLong("SkipAdTimeSp", "globle_skip_start_time", 0);
        }
        return skipStartTime;
    }

    public long getSkipEndTime(long albumId) {
        long skipEndTime = 0;
        int skipMode = getSkipMode(albumId);
        if (skipMode == 0) {
            skipEndTime = SpUtils.readLong("SkipAdTimeSp", albumId + END_SUFFIX, 0);
        } else if (skipMode == 1) {
            skipEndTime = SpUtils.readLong("SkipAdTimeSp", "globle_skip_end_time", 0);
        }
        return skipEndTime;
    }

    private SkipAdTimeStore() {
    }

    /**
     * Mode is stored in the default preferences under the bare album id; unset means 1, the global
     * times.
     */
    private int getSkipMode(long albumId) {
        return SpUtils.readInt("" + albumId, 1);
    }
}
