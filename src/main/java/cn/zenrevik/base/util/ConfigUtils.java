package cn.zenrevik.base.util;

/** Play switches of this build. */
public class ConfigUtils {

    /** Songs are fetched whole; the next segment is never fetched ahead of the play position. */
    public static boolean isSegmentDownloadOn() {
        return false;
    }
}
