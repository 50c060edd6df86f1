package app.playback.localcheck;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.mod.playcontrol.checklocal.CacheConcurrencyStrategy;

import player.PlayerManager;

/**
 * Picks the local file (a download or the play cache) that a song plays from, writing it to the
 * song's filePath, or clears it when the song is to be played online.
 */
public abstract class CheckPathStrategy {

    public abstract String getName();

    /**
     * hasFreeDuration lets a user without the rights play files up to HIGHQUALITY.
     */
    public abstract void checkLocalFile(Music song, boolean hasFreeDuration);

    public String getTag() {
        return "CheckPath_" + getName();
    }

    /** The strategy the cache setting chooses: the user's quality first, or the default order. */
    public static CheckPathStrategy forSetting() {
        if (PlayerManager.getSettingsStore().getDownloadFirstQuality() == CacheConcurrencyStrategy.USER_FIRST.ordinal()) {
            return new CheckPathUserFirst();
        }
        return new LocalFileChecker();
    }
}
