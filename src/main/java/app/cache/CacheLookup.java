package app.cache;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;

/** The bitrate code of each quality, the name the cache files carry, and back. */
public final class CacheLookup {
    /** Files of this bitrate (multichannel) get no sound effect. */
    public static final int EXCLUDED_BITRATE = 5010;

    private CacheLookup() {
    }

    /** The bitrate a file of quality has; a 2496 file is lossless whatever was asked. */
    public static int getBitrate(MusicQuality quality, DownloadProxy.DownType type) {
        if (type == DownloadProxy.DownType.TYPE_2496) {
            return MusicQuality.LOSSLESS.getBitrate();
        }
        return quality == null ? 0 : quality.getBitrate();
    }

    /** The quality of a file of this bitrate, or null for none (0 or below). */
    public static MusicQuality getQuality(int bitrate) {
        return bitrate <= 0 ? null : MusicQuality.fromBitrate(bitrate);
    }
}
