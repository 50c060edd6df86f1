package playerapi;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

import playercore.PlayerSpec;

/**
 * One player as the play control drives it (PlayerFactory makes it). Volume is on a 0 to 100
 * scale, positions in ms.
 */
public interface PlayerApi extends PlayerSpec {

    /** Replaces the current song; offset is where to start, player the quality index. */
    int play(String url, int offset, int player, String dataKey, Music music);

    boolean restartPlay(String url, long position, String author);

    void start();

    boolean pause();

    void stop();

    void release();

    void seekTo(int msec);

    void setVolume(float left, float right);

    void setMuted(boolean value);

    void setMaxBufferSize(int maxBufferSize);

    void setStreamType(int type);

    void setAppStatus(int status);

    void setRate(float rate);

    void setSpeed(float speed);

    void setEffect(IEffectBean effectBean);

    void setEqualizer(EqualizerItem item);

    void setEqualizerPreset(short id);

    void setPitchSemitone(short pitch);

    void setRubberBandPitch(float value);

    void setVocalAccompMixWeight(float w1, float w2);

    void setSpectrumEnabled(boolean enabled, Spectrum spectrum);

    void setLoopRange(long start, long end, int mode);

    void setLoopMode(int mode);

    void setOutputMode(int mode);

    void setHiresMode(int id);

    void setSqInstance();

    void openUltimateSound();

    void closeUltimateSound();

    void setSpatialEnabled(boolean enabled);

    boolean checkFlag(int what, boolean handled);
}
