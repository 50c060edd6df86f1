package playercore;

import android.media.AudioAttributes;

/**
 * What a player reports of its own state, besides playing.
 */
public interface PlayerSpec {

    int getStatus();

    int getCurrentPosition();

    int getDuration();

    int getBufferPos();

    int getPreparingPercent();

    int getAudioSessionId();

    float getSpeed();

    void setAudioAttributes(AudioAttributes attributes);
}
