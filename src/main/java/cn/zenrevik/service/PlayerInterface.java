package cn.zenrevik.service;

import android.media.AudioAttributes;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * A play control of the play service: plays one song at a time and reports through the delegate.
 * Positions are in ms; status is a PlayProxy.Status ordinal.
 */
public interface PlayerInterface {

    void setDelegate(ContentPlayDelegate delegate);

    /** Plays music from continuePos ms. */
    PlayDelegate.ErrorCode play(Music music, int continuePos);

    boolean pause(boolean byUser);

    boolean resume();

    void stop(boolean isUserStop);

    void seek(int position);

    int getStatus();

    int getCurrentPos();

    int getDuration();

    int getBufferPos();

    void setPauseFailed(boolean pauseFailed);

    void setVolume(int volume);

    void setMute(boolean mute);

    int getAudioSessionId();

    void setAudioAttributes(AudioAttributes attributes);

    void setEffect(IEffectBean effect);

    boolean fillPlayLogInfo(PlayLogInfo logInfo);

    int getRefrainStart();

    int getRefrainEnd();

    int getRefrainCount();

    int getRefrainFlag();
}
