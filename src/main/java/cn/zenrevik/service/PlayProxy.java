package cn.zenrevik.service;

import android.media.AudioAttributes;
import android.os.Handler;

import callback.ResumeCallback;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

import delegate.ServiceDelegate;
import events.ThreadMessageHandler;
import logging.Logger2;

/**
 * The client's side of the play service (MainService makes it). Commands go to the service on the
 * play thread, in the order given; queries are answered at once. Without a connected service
 * commands are dropped and queries give the idle values.
 */
public class PlayProxy {

    /** Player status; ordinals are shared with PlayDelegate.Status and the player's getStatus. */
    public enum Status {
        INIT,
        PLAYING,
        PAUSE,
        STOP,
        BUFFERING
    }

    private final ThreadMessageHandler playThread;

    public PlayProxy(ThreadMessageHandler playThread) {
        this.playThread = playThread;
    }

    private AIDLPlayContentInterface service() {
        return RemoteServiceConnection.getInstance().getPlayContentInterface();
    }

    public boolean isConnected() {
        return service() != null;
    }

    private interface Command {
        void run(AIDLPlayContentInterface service);
    }

    private void send(final String name, final Command command) {
        Handler handler = playThread.getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AIDLPlayContentInterface s = service();
                if (s == null) {
                    Logger2.warn("PlayProxy", name + " dropped: play service not connected");
                    return;
                }
                command.run(s);
            }
        });
    }

    /** Plays music from continuePos ms; a refusal comes back as onPlayFailed. */
    public void play(final Music music, final int continuePos) {
        send("play", s -> {
            int code = s.play(music, continuePos);
            if (code != PlayDelegate.ErrorCode.SUCCESS.ordinal()) {
                ServiceDelegate.get().onPlayFailed(code, null);
            }
        });
    }

    public void pause() {
        send("pause", AIDLPlayContentInterface::pause);
    }

    public void resume() {
        send("resume", AIDLPlayContentInterface::resume);
    }

    /** Resumes and then tells cb; false, with nothing done, while the play service is not connected. */
    public boolean resume(final ResumeCallback cb) {
        if (!isConnected()) {
            return false;
        }
        send("resume", s -> {
            s.resume();
            if (cb != null) {
                cb.onResume();
            }
        });
        return true;
    }

    /** Plays a book's chapter as a song, from progressMs. */
    public void play(BookBean book, ChapterBean chapter, int progressMs) {
        Music music = new Music();
        music.rid = chapter.mRid;
        music.name = chapter.mName;
        music.artist = chapter.mArtist;
        music.album = book == null ? null : book.mName;
        music.filePath = chapter.mFilePath;
        music.duration = chapter.mDuration;
        music.audioType = 1;
        music.bookId = chapter.mBookId;
        play(music, progressMs);
    }

    public void setSpeed(final float speed) {
        send("speed", s -> s.setSpeed(speed));
    }

    /** The file and format of what plays now, for the play log; null while not connected. */
    public ContentPlayInfo getPlayInfo() {
        AIDLPlayContentInterface s = service();
        if (s == null) {
            return null;
        }
        PlayLogInfo log = s.getPlayLogInfo();
        ContentPlayInfo info = new ContentPlayInfo();
        info.filePath = log.filePath;
        info.format = log.format;
        info.bitrate = log.bitrate;
        info.isLocalFile = !log.download && log.filePath != null;
        info.fileSize = log.fileSize;
        info.playerType = log.playerType;
        return info;
    }

    public void stop() {
        send("stop", AIDLPlayContentInterface::stop);
    }

    public void seek(final int position) {
        send("seek", s -> s.seek(position));
    }

    public void setVolume(final int volume) {
        send("volume", s -> s.setVolume(volume));
    }

    public void setMute(final boolean mute) {
        send("mute", s -> s.setMute(mute));
    }

    public void setAudioAttributes(final AudioAttributes attributes) {
        send("audioAttributes", s -> s.setAudioAttributes(attributes));
    }

    public void initSpatialAudio(final String configPath, final int channelMask) {
        send("spatialAudio", s -> s.initSpatialAudio(configPath, channelMask));
    }

    public Status getStatus() {
        AIDLPlayContentInterface s = service();
        return s == null ? Status.INIT : Status.values()[s.getStatus()];
    }

    public int getCurrentPos() {
        AIDLPlayContentInterface s = service();
        return s == null ? 0 : s.getCurrentPos();
    }

    public int getDuration() {
        AIDLPlayContentInterface s = service();
        return s == null ? 0 : s.getDuration();
    }

    public int getBufferPos() {
        AIDLPlayContentInterface s = service();
        return s == null ? 0 : s.getBufferPos();
    }

    public int getAudioSessionId() {
        AIDLPlayContentInterface s = service();
        return s == null ? 0 : s.getAudioSessionId();
    }

    public PlayLogInfo getPlayLogInfo() {
        AIDLPlayContentInterface s = service();
        return s == null ? new PlayLogInfo() : s.getPlayLogInfo();
    }

    /**
     * Traffic the play service used that the app did not count itself. The service runs in the
     * app's process here, so the app's own count holds all of it.
     */
    public float getRemoteTraffic() {
        return 0f;
    }

    /**
     * The SDK keys for the play service. It runs in the app's process here and reads the same
     * AppInfoStore the caller has just set, so nothing has to be sent.
     */
    public void setKeys(String appId, String appKey, String aliasKey) {
        Logger2.debug("PlayProxy", "setKeys appId:" + appId);
    }
}
