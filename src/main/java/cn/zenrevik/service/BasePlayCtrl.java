/*
 * Wraps one player (PlayerApi), created by startPlayer through PlayerFactory with this object as
 * its callback, and keeps the settings asked for (buffer size, volume, mute, audio attributes,
 * effect) so they are held even before a player exists. Commands go to the player only when one
 * exists; without one, queries give idle values: INIT status and zero positions. The player's
 * callbacks are passed on to the PlayStateDispatcher the subclass supplies. A pause asked for
 * before the player starts sets pauseFailed, which the next resume consumes, and stop clears it.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.effect.IEffectBean;

import events.ThreadMessageHandler;
import logging.Logger2;
import player.PlayerFactory;
import playerapi.PlayerApi;
import playerapi.PlayerCallback;
import playerror.PlayerErrorBuilder;
import threading.ThreadHolder;

/**
 * The part of a play control that drives the player (PlayerApi, made by PlayerFactory) on the play
 * thread and passes its reports to the client through getStateDispatcher().
 */
public abstract class BasePlayCtrl implements PlayerInterface, PlayerCallback {
    protected final int playerType;
    /**
     * Null until the first startPlayer, so every command and query here checks it first.
     */
    protected PlayerApi kwPlayer;
    /** A pause asked for before the player started: applied once it starts. */
    protected boolean pauseFailed;
    private boolean freePlay;
    private int maxBufferSize;
    private float bufferPercent;
    /**
     * The last volume asked for; startPlayer sends 0 instead while mute is set.
     */
    private int volume = 100;
    private boolean mute;
    private AudioAttributes audioAttributes;
    private IEffectBean effect;

    protected BasePlayCtrl(int playerType) {
        this.playerType = playerType;
    }

    protected abstract PlayStateDispatcher getStateDispatcher();

    public ThreadMessageHandler getPlayThread() {
        return ThreadHolder.INSTANCE.getPlayHandler();
    }

    public int getPlayerType() {
        return playerType;
    }

    public PlayerApi getPlayer() {
        return kwPlayer;
    }

    public boolean isPlayerReady() {
        return kwPlayer != null;
    }

    /**
     * Starts path at continuePos ms. ekey is the key of an encrypted source, bitrate the quality
     * code of the file (0 when unknown).
     */
    protected boolean startPlayer(String path, int continuePos, int bitrate, String ekey, Music music) {
        // The player is made once and then reused for every later song.
        if (kwPlayer == null) {
            kwPlayer = PlayerFactory.create(this, playerType);
        }
        // Settings made before any player existed are pushed to the player here, before play
        // starts.
        kwPlayer.setMaxBufferSize(maxBufferSize);
        if (audioAttributes != null) {
            kwPlayer.setAudioAttributes(audioAttributes);
        }
        Logger2.debug("BasePlayCtrl", "playProcess -> startPlayer " + path + " pos:" + continuePos + " free:" + freePlay);
        kwPlayer.play(path, continuePos, bitrate, ekey, music);
        // Set after play on both channels; for example, volume 80 with mute on sends (0, 0), and
        // with mute off sends (80, 80).
        kwPlayer.setVolume(mute ? 0 : volume, mute ? 0 : volume);
        return true;
    }

    @Override
    public boolean pause(boolean byUser) {
        // With no player, or one still in INIT, the pause is only flagged and false is returned.
        if (kwPlayer == null || getStatus() == PlayProxy.Status.INIT.ordinal()) {
            pauseFailed = true;
            return false;
        }
        if (kwPlayer.pause()) {
            getStateDispatcher().onPause();
            return true;
        }
        return false;
    }

    @Override
    public boolean resume() {
        // A resume after a flagged pause only clears the flag and reports success; the player is
        // not touched.
        if (pauseFailed) {
            pauseFailed = false;
            return true;
        }
        // Only a player in PAUSE status is started, and the client is told through onStart(0, 0).
        if (kwPlayer != null && getStatus() == PlayProxy.Status.PAUSE.ordinal()) {
            kwPlayer.start();
            getStateDispatcher().onStart(0, 0);
            return true;
        }
        return false;
    }

    @Override
    public void stop(boolean isUserStop) {
        // Cleared first so that a later resume is not swallowed by an old flagged pause.
        pauseFailed = false;
        if (kwPlayer != null) {
            kwPlayer.stop();
            kwPlayer.release();
        }
        // Only a stop by the user sends a stop event here, with completed false; other stops send
        // none.
        if (isUserStop) {
            getStateDispatcher().notifyStop(null, false);
        }
    }

    @Override
    public void seek(int position) {
        if (kwPlayer != null) {
            kwPlayer.seekTo(position);
        }
    }

    @Override
    public int getStatus() {
        // INIT's ordinal stands in for the status while no player exists, in the same order as
        // PlayProxy.Status.
        return kwPlayer == null ? PlayProxy.Status.INIT.ordinal() : kwPlayer.getStatus();
    }

    @Override
    public int getCurrentPos() {
        return kwPlayer == null ? 0 : kwPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return kwPlayer == null ? 0 : kwPlayer.getDuration();
    }

    @Override
    public int getBufferPos() {
        return kwPlayer == null ? 0 : kwPlayer.getBufferPos();
    }

    public void setBufferPercent(float percent) {
        bufferPercent = percent;
    }

    /**
     * Stored as well, so that startPlayer can apply it to a player made later.
     */
    public void setMaxBufferSize(int size) {
        maxBufferSize = size;
        if (kwPlayer != null) {
            kwPlayer.setMaxBufferSize(size);
        }
    }

    /** Whether the song plays under a free (limit-free) listen; kept for the play log. */
    public void setFreePlay(boolean freePlay) {
        this.freePlay = freePlay;
    }

    /** A player option set from outside; this build sets none, so the default holds. */
    protected boolean getConfigBoolean(int key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
        // While muted the new volume is only stored, and startPlayer uses it when mute is off.
        if (kwPlayer != null && !mute) {
            kwPlayer.setVolume(volume, volume);
        }
    }

    public void setSpeed(float speed) {
        if (kwPlayer != null) {
            kwPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        if (kwPlayer != null) {
            kwPlayer.setMuted(mute);
        }
    }

    @Override
    public int getAudioSessionId() {
        return kwPlayer == null ? 0 : kwPlayer.getAudioSessionId();
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) {
        audioAttributes = attributes;
        if (kwPlayer != null) {
            kwPlayer.setAudioAttributes(attributes);
        }
    }

    @Override
    public void setEffect(IEffectBean effect) {
        this.effect = effect;
        if (kwPlayer != null) {
            kwPlayer.setEffect(effect);
        }
    }

    /** Applies again the effect last chosen. */
    protected void applyDefaultEffect() {
        // Sends the stored effect, which is null if setEffect was never called.
        if (kwPlayer != null) {
            kwPlayer.setEffect(effect);
        }
    }

    protected void onFftData(double[] data, double[] fft) {
    }

    @Override
    public void onPrepared() {
        getStateDispatcher().onPrepared();
    }

    @Override
    public void onStatusChanged(int status, long extra) {
        // Only the PLAYING status is passed on, compared by PlayDelegate.Status ordinal, and extra
        // goes as the bitrate argument.
        if (status == PlayDelegate.Status.PLAYING.ordinal()) {
            getStateDispatcher().onStart(0, extra);
        }
    }

    @Override
    public void onPlayStarted() {
        Logger2.debug("BasePlayCtrl", "playProcess -> onPlayStarted");
    }

    @Override
    public void onBufferingStart() {
        getStateDispatcher().onStartBuffering();
    }

    @Override
    public void onBufferingEnd() {
        getStateDispatcher().onEndBuffering();
    }

    @Override
    public void onProgress(float progress) {
        // The player's progress fraction goes to onBufferPercent, not to onProgress.
        getStateDispatcher().onBufferPercent(progress);
    }

    @Override
    public void onBufferUpdate(int totalSize, int downloadSize) {
        Logger2.debug("BasePlayCtrl", "cache " + downloadSize + "/" + totalSize);
    }

    @Override
    public void onSeekComplete(int position) {
        getStateDispatcher().notifySeekResult(position);
    }

    @Override
    public void onCompletion() {
        // A song that plays to its end becomes a stop event with completed true.
        getStateDispatcher().onStop();
    }

    @Override
    public void onError(PlayerErrorBuilder error) {
        getStateDispatcher().onError(error);
    }
}
