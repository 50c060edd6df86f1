/*
 * Creates the IjkPlayerWrapper behind PlayerApi and passes spatial audio setup straight to
 * IjkMediaPlayer's static initialiser.
 */
package player;

import playerapi.PlayerApi;
import playerapi.PlayerCallback;

import org.ijkplayer.IjkMediaPlayer;

public class PlayerFactory {

    public static PlayerApi create(PlayerCallback callback, int playerType) {
        return new IjkPlayerWrapper(callback, playerType);
    }

    public static void initSpatialAudio(String configPath, int businessType) {
        IjkMediaPlayer.initSpatialAudio(configPath, businessType);
    }

}
