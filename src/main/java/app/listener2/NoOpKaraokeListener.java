/*
 * A KaraokeListener whose callbacks all do nothing except onMusicRemoved. That method asks
 * MusicPlayHelper to play the removed music, passing this listener along. Subclasses override only
 * the events they care about, but must keep that one exception in mind.
 */
package app.listener2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;

import app.observer.KaraokeListener;
import app.observer.MusicPlayHelper;

/**
 * Ignoring nearly every event lets this be registered wherever a KaraokeListener is required
 * without handling playback, pitch, volume, spectrum or queue changes.
 */
public class NoOpKaraokeListener implements KaraokeListener {
    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onKaraokeSettingChanged(float volumeOfAccom, float volumeOfVocal, KaraokeSettingSrc src) {
    }

    @Override
    public void onMusicPrepared(Music newMusic) {
    }

    @Override
    public void onSpectrumUpdate(double[] spectrumData, double[] effectData) {
    }

    @Override
    public void onVolumeChanged(float volumeOfAccom) {
    }

    @Override
    public void onMusicChanged(Music newMusic) {
    }

    @Override
    public void onPitchChanged(float reletivePitch) {
    }

    @Override
    public void onPlayEnd() {
    }

    @Override
    public void onKaraokeScoreChanged(Music music, int score) {
    }

    @Override
    public void onSeekChanged(int position, int duration) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onModeChanged(int mode) {
    }

    @Override
    public void onQueueChanged() {
    }

    @Override
    public void onMusicStatusChanged(Music music, boolean isLoading) {
    }

    @Override
    public void onPlayResult(boolean result, String msg) {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onPlayReset() {
    }

    @Override
    public void onPlayFailed(PlayDelegate.ErrorCode errCode) {
    }

    @Override
    public void onMusicRemoved(Music music) {
        // Unlike every other callback here, a removal starts playback of the removed track. A
        // subclass that wants a fully silent listener must override this method as well.
        MusicPlayHelper.playMusic(this, music);
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onLoopChanged(boolean loop) {
    }

    @Override
    public void onMusicNext(Music newMusic) {
    }
}
