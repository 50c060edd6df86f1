package app.evbevik;

import cn.zenrevik.base.bean.Music;
import app.config.ConfigManager;
import logging.Logger2;
import playcontrol.PlaySpeedConfig;

public final class EvbeVikSpeedMgr {
    public static final EvbeVikSpeedMgr INSTANCE = new EvbeVikSpeedMgr();

    private EvbeVikSpeedMgr() {
    }

    /**
     * Speed is stored per album in the "evbeVik" config under "key_ts_speed_pre_" plus the id.
     * For example, album 123 reads "key_ts_speed_pre_123". An album with no stored value gets the
     * default speed.
     */
    public static final float getSpeed(long curAlbumID) {
        if (EvbeVikGlobalInfo.isLegacyProject()) {
            return PlaySpeedConfig.getDefaultSpeed();
        }
        float speed = ConfigManager.getFloat("evbeVik",
                        "key_ts_speed_pre_" + curAlbumID, PlaySpeedConfig.getDefaultSpeed());
        Logger2.debug("EvbeVikPlaySpeedMgr", "[getSpeed] albumId=" + curAlbumID + " speed=" + speed);
        return speed;
    }

    /**
     * Gives the default speed for null music, legacy projects and music that is not special. Only
     * special music gets its album speed.
     */
    public static final float getSpeedForMusic(Music music) {
        if (music == null) {
            return PlaySpeedConfig.getDefaultSpeed();
        }
        if (EvbeVikGlobalInfo.isLegacyProject()) {
            return PlaySpeedConfig.getDefaultSpeed();
        }
        if (EvbeVikGlobalInfo.isSpecialMusic(music)) {
            return getSpeed(music.albumId);
        }
        return PlaySpeedConfig.getDefaultSpeed();
    }
}
