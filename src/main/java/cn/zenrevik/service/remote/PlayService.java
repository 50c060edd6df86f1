/*
 * Exposes one MusicPlayCtrl to a bound client through an in-process binder stub, each binder
 * method forwarding to the controller and adapting where the two interfaces differ. play turns the
 * controller's ErrorCode into an ordinal, pause and stop pass true as the user flag, and play log
 * info is built fresh for each call. The controller lives as long as the service instance and is
 * stopped, not as a user stop, in onDestroy.
 */
package cn.zenrevik.service.remote;

import android.content.Intent;
import android.media.AudioAttributes;
import android.os.IBinder;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.service.MusicPlayCtrl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

import logging.Logger2;
import player.PlayerFactory;

/**
 * The play service in the app's own process: binds a MusicPlayCtrl (the player and its fetching
 * of songs) to the client. RemoteService is the same service under the name the client binds
 * first.
 */
public class PlayService extends BaseService {
    /**
     * Shared by every binder call, so all clients of this service instance drive the same player.
     */
    private final MusicPlayCtrl playCtrl = new MusicPlayCtrl(1);

    /**
     * Stub's constructor attaches this object under its descriptor, so asInterface on the binder
     * from onBind gives back this same object.
     */
    private final AIDLPlayContentInterface.Stub binder = new AIDLPlayContentInterface.Stub() {
        @Override
        public void setDelegate(ContentPlayDelegate delegate) {
            playCtrl.setDelegate(delegate);
        }

        @Override
        public void setClient(IBinder client) {
            Logger2.debug("PlayService", "client " + client);
        }

        @Override
        public int play(Music music, int continuePos) {
            PlayDelegate.ErrorCode code = playCtrl.play(music, continuePos);
            // A null result becomes UNKNOWN's ordinal, so the client always receives a valid
            // ErrorCode ordinal.
            return code == null ? PlayDelegate.ErrorCode.UNKNOWN.ordinal() : code.ordinal();
        }

        @Override
        public boolean pause() {
            // A pause from the client counts as a user pause (byUser true).
            return playCtrl.pause(true);
        }

        @Override
        public boolean resume() {
            return playCtrl.resume();
        }

        @Override
        public void stop() {
            // A stop from the client counts as a user stop.
            playCtrl.stop(true);
        }

        @Override
        public void seek(int position) {
            playCtrl.seek(position);
        }

        @Override
        public int getStatus() {
            return playCtrl.getStatus();
        }

        @Override
        public int getCurrentPos() {
            return playCtrl.getCurrentPos();
        }

        @Override
        public int getDuration() {
            return playCtrl.getDuration();
        }

        @Override
        public int getBufferPos() {
            return playCtrl.getBufferPos();
        }

        @Override
        public void setVolume(int volume) {
            playCtrl.setVolume(volume);
        }

        @Override
        public void setMute(boolean mute) {
            playCtrl.setMute(mute);
        }

        @Override
        public int getAudioSessionId() {
            return playCtrl.getAudioSessionId();
        }

        @Override
        public void setAudioAttributes(AudioAttributes attributes) {
            playCtrl.setAudioAttributes(attributes);
        }

        @Override
        public PlayLogInfo getPlayLogInfo() {
            // A new object for each call; fields that fillPlayLogInfo leaves unset keep Java
            // defaults (null, 0, false), and its boolean result is dropped.
            PlayLogInfo info = new PlayLogInfo();
            playCtrl.fillPlayLogInfo(info);
            return info;
        }

        @Override
        public void initSpatialAudio(String configPath, int channelMask) {
            // Goes straight to PlayerFactory, not through playCtrl.
            PlayerFactory.initSpatialAudio(configPath, channelMask);
        }

        @Override
        public void setSpeed(float speed) {
            playCtrl.setSpeed(speed);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.debug("PlayService", getClass().getSimpleName() + " onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stopped with false so teardown is not reported as a user stop; this runs before
        // super.onDestroy.
        playCtrl.stop(false);
        super.onDestroy();
    }
}
