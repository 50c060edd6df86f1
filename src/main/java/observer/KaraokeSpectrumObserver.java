package observer;

import app.observer.PlayStateListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;

/**
 * A play control observer (EventKind.PLAY_CONTROL) that also hears of the controller being ready,
 * buffering, spectrum, speed and karaoke. The play state events it does not handle do nothing.
 */
public interface KaraokeSpectrumObserver extends PlayStateListener {

    /** The controller has its queue back; source 1 is the start of the app. */
    void onPlayControlReady(Music music, int source);

    void onBufferingStart();

    void onBufferingFinish();

    void onPlayListCleared();

    void onKaraokeVolumeChanged(float musicVolume, float micVolume, KaraokeSettingSrc src);

    void onSpectrumDataChanged(double[] left, double[] right);

    void onKaraokeToneChanged(float value);

    void onPlaySpeedChanged(float speed);

    void onPlayerReleased();

    void onSeek(int position);

    void onKaraokeStart();

    void onKaraokeStateChanged(boolean enabled, String message);

    void onPlayComplete();

    @Override
    default void onPlayStart() {
    }

    @Override
    default void onPlayPause() {
    }

    @Override
    default void onPlayStop() {
    }

    @Override
    default void onKaraokeSettingChanged(float first, float second, KaraokeSettingSrc src) {
    }

    @Override
    default void onVolumeChanged(float volume) {
    }

    @Override
    default void onPitchChanged(float pitch) {
    }

    @Override
    default void onResume() {
    }

    @Override
    default void onQueueChanged() {
    }

    @Override
    default void onPlayResult(boolean success, String message) {
    }

    @Override
    default void onPrepare() {
    }

    @Override
    default void onMusicRemoved(Music music) {
    }

    @Override
    default void onPositionChanged(int position) {
    }
}
