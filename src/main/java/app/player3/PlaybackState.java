/*
 * Holds shared playback state for a Runnable player: current and next Music, paused, playing and
 * auto-continue flags. Public setters cover only playing and autoPlay; the rest are changed by
 * subclasses.
 */
package app.player3;

import cn.zenrevik.base.bean.Music;

/**
 * 播放器状态。
 */
public abstract class PlaybackState implements Runnable {
    private boolean autoPlay = true;

    /**
     * currentMusic and nextMusic start null and are written only through the protected setters
     * below.
     */
    private Music currentMusic;

    private Music nextMusic;

    /**
     * 是否被暂停。
     */
    private boolean paused;

    /**
     * 当前是否正在播放。
     */
    private volatile boolean playing;

    /**
     * Reads the volatile playing flag, so a value set through setPlaying on another thread is
     * visible here without locking; it is the only volatile field.
     */
    public final boolean isPlaying() {
        return playing;
    }

    /**
     * 是否处于自动续播模式,默认为开启
     */
    public final boolean isAutoPlay() {
        return autoPlay;
    }

    protected final Music getCurrentMusic() {
        return currentMusic;
    }

    protected final Music getNextMusic() {
        return nextMusic;
    }

    protected final boolean isPaused() {
        return paused;
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    protected final void setPaused(boolean paused) {
        this.paused = paused;
    }

    protected final void setCurrentMusic(Music currentMusic) {
        this.currentMusic = currentMusic;
    }

    protected final void setNextMusic(Music nextMusic) {
        this.nextMusic = nextMusic;
    }
}
