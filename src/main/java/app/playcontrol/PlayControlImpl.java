/*
 * Every play request (playList, playNext, playPre, autoNext, continuePlay) ends in playAt. playAt
 * records the new song, saves the queue, announces it, and waits for the charge check before
 * handing the song to the play service. The service reports back through the PlayDelegate methods,
 * which move status between INIT, PLAYING, BUFFERING, PAUSE and STOP. They relay each change to
 * PLAY_CONTROL observers and to the registered PlayerCallbacks. A serial number is bumped by every
 * play, stop and direct source, so charge answers that arrive late are dropped. init registers for
 * list and service events and restores the queue; release saves the queue and unregisters.
 */
package app.playcontrol;

import android.media.AudioAttributes;
import android.text.TextUtils;

import app.caraudio.PrefsEffectBeanProvider;
import app.config.ConfigManager;
import app.lyric.LyricLine;
import app.player3.LyricsParser;
import cn.zenrevik.autolite.lyrics.LyricsInfo;
import cn.zenrevik.autolite.lyrics.VerbatimLyricsParser;
import cn.zenrevik.bean.RecentBean;
import app.listener2.NoOpOnlineListener;
import app.observer.PlayStateListener;
import app.playback.localcheck.CheckPathStrategy;
import app.player2.PlayerCallbacks;
import app.player2.PlayerController;
import cn.zenrevik.autolite.playcontrol.RecentPlayListMgr;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import karaoke.KaraokeUtils;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;

import org.ijkplayer.KwPlayerState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.listener.PlayCallback;
import app.user.UserInfoHelper;
import delegate.ServiceDelegate;
import events.EventBus;
import events.EventKind;
import events.Listener;
import logging.Logger2;
import observer.KaraokeSpectrumObserver;
import observer.ServiceLoadObserver;
import observer.PlayerReadyObserver;
import player.PlayerManager;

/**
 * The play controller: the queue (a music list and the index in it), the play mode, and the song
 * being played through the play service (PlayProxy). It checks each song's rights
 * (MusicChargeManager) and picks a local file for it (CheckPathStrategy) before it is played, and
 * tells the PLAY_CONTROL observers what happens. The queue, index and mode are kept in the config,
 * so the next start continues where this one stopped.
 */
public class PlayControlImpl implements PlayerController, PlayDelegate {
    private static final String TAG = "PlayControlImpl";

    /** Play modes; their values are what setPlayMode (also named setPlayIndex) and getPlayMode take and give. */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_ORDER = 1;
    public static final int MODE_CIRCLE = 2;
    public static final int MODE_RANDOM = 3;

    /**
     * The config file and keys under which saveQueue stores the queue's list name, index and
     * position, and setPlayMode stores the mode.
     */
    private static final String CONFIG = "appconfig";
    private static final String KEY_LIST = "key_play_list_name";
    private static final String KEY_INDEX = "key_play_index";
    private static final String KEY_POS = "key_play_position";
    private static final String KEY_MODE = "key_play_mode";

    private final Random random = new Random();
    /**
     * Called in list order by onRealStart, onPause and onStop; addCallback with prior puts an
     * entry at the front.
     */
    private final List<PlayerCallbacks> callbacks = new ArrayList<>();

    private MusicList playList;
    /**
     * -1 means no song is chosen yet; nextIndex then returns 0, so the first "next" starts the
     * queue's head.
     */
    private int index = -1;
    private Music curMusic;
    private PlayProxy.Status status = PlayProxy.Status.INIT;
    /**
     * Circle mode applies only until init reads the stored mode.
     */
    private int playMode = MODE_CIRCLE;
    private PlayFrom playFrom = PlayFrom.AUTOPLAY;
    private PauseLevel pauseLevel;
    /** The song has been heard since it was started: a later start is a resume. */
    private boolean realStarted;
    /** The last stop was no end: the user's or the app's stop, after which nothing moves on by itself. */
    private boolean stoppedByHand;
    /** Position to start the next play of the current song at, and the last one reported. */
    private int position;
    /**
     * Duration in ms: first taken from the song, then replaced by each positive value the player
     * reports. getDuration falls back to it while the player gives none.
     */
    private int duration;
    /**
     * Last buffered position the player reported; getBufferPercent divides it by the duration.
     */
    private int bufferPos;
    /**
     * Player volume from 0 to 100, set by setPlayerVolumeRate. It is kept while muted, so playAt
     * and unmute can apply it again.
     */
    private int volume = 100;
    private boolean mute;
    private boolean paused;
    private boolean voiceTipPlaying;
    private boolean playIntercept;
    private boolean repeat;
    private boolean shuffle;
    private boolean autoNext = true;
    private boolean audioFocusEnabled = true;
    /**
     * Set once the queue restore has run with loaded lists; after that restoreQueue always returns
     * at once.
     */
    private boolean listReady;
    private boolean serviceReady;
    /** Counts plays, so the charge answer of an earlier song does not start it after a newer one. */
    private int playSerial;

    /** The list manager's reports: the queue is restored once lists are loaded, and followed. */
    private final NoOpOnlineListener listObserver = new NoOpOnlineListener() {
        @Override
        public void onListLoaded() {
            restoreQueue();
        }

        @Override
        public void onListCleared() {
            // Both list events only retry the restore. Once listReady is set, these calls do
            // nothing.
            restoreQueue();
        }

        @Override
        public void onListSynced(String listName, List<Music> deleteMusic, List<Music> insertMusic) {
            onQueueChanged(listName);
        }
    };

    private final ServiceLoadObserver serviceObserver = new ServiceLoadObserver() {
        @Override
        public void onLoadFinished() {
            onServiceReady();
        }
    };

    @Override
    public void init() {
        // The mode is read before anything else so that the queue restore and the first play
        // already use the stored mode.
        playMode = ConfigManager.getInt(CONFIG, KEY_MODE, MODE_CIRCLE);
        ServiceDelegate.attach(this);
        // Listeners are registered before restoreQueue. If the lists are not loaded yet, the
        // restore returns early and onListLoaded retries it later.
        EventBus.getInstance().addListener(EventKind.OBSERVER_LIST, listObserver);
        EventBus.getInstance().addListener(EventKind.SERVICE_LOAD, serviceObserver);
        restoreQueue();
    }

    @Override
    public void release() {
        // Saves the index and position before unregistering, so the next init resumes from here.
        saveQueue();
        EventBus.getInstance().removeListener(EventKind.OBSERVER_LIST, listObserver);
        EventBus.getInstance().removeListener(EventKind.SERVICE_LOAD, serviceObserver);
        ServiceDelegate.attach(null);
    }

    /**
     * Songs were added to or taken from the list named listName. If it is the queue, the index
     * follows the current song; when that song was taken out, the song now at its place is next.
     */
    private void onQueueChanged(String listName) {
        // Changes to any list other than the current queue, matched by name, are ignored.
        if (playList == null || !TextUtils.equals(playList.getName(), listName)) {
            return;
        }
        int at = curMusic == null ? -1 : playList.indexOfMusic(curMusic);
        if (at >= 0) {
            index = at;
        } else if (playList.isEmpty()) {
            index = -1;
            curMusic = null;
        } else {
            // The index moves one before the removed song's slot, so nextIndex lands on the song
            // that took that slot. For example, with index 3 and 5 songs left this gives 2, and
            // "next" in circle mode plays the new song 3. An index of 0 becomes -1, and nextIndex
            // then gives 0.
            index = Math.min(Math.max(index, 0), playList.size()) - 1;
        }
        saveQueue();
        notifyControl(PlayStateListener::onQueueChanged);
    }

    // region queue

    /** Takes the queue of the last run back from the list manager, once its lists are loaded. */
    public void restoreQueue() {
        if (listReady) {
            return;
        }
        // Returning without setting listReady leaves the restore open for the list manager's load
        // event.
        if (!PlayerManager.getListMgr().isLoaded()) {
            Logger2.info(TAG, "restoreQueue: lists not loaded yet");
            return;
        }
        listReady = true;
        String name = ConfigManager.getString(CONFIG, KEY_LIST, "");
        MusicList list = TextUtils.isEmpty(name) ? null : PlayerManager.getListMgr().getMusicListByName(name);
        if (list != null && !list.isEmpty()) {
            playList = list;
            // The stored index is clamped into the list: a stored 7 in a 5-song list becomes 4,
            // and a negative one becomes 0.
            index = Math.max(0, Math.min(ConfigManager.getInt(CONFIG, KEY_INDEX, 0), list.size() - 1));
            curMusic = list.getMusic(index);
            position = ConfigManager.getInt(CONFIG, KEY_POS, 0);
            Logger2.info(TAG, "restoreQueue " + name + " index:" + index + " pos:" + position);
        }
        // The song is copied to a final local for the lambda. It is null when nothing was
        // restored, and observers get that null.
        final Music music = curMusic;
        notifyControl(l -> {
            // notifyControl passes on only PlayStateListener observers, so this reaches only
            // observers that are also KaraokeSpectrumObserver.
            if (l instanceof KaraokeSpectrumObserver) {
                ((KaraokeSpectrumObserver) l).onPlayControlReady(music, 1);
            }
        });
    }

    private void saveQueue() {
        ConfigManager.putString(CONFIG, KEY_LIST, playList == null ? "" : playList.getName(), false);
        // An index of -1 is stored as 0, which restoreQueue then clamps into the list.
        ConfigManager.putInt(CONFIG, KEY_INDEX, Math.max(index, 0), false);
        // A stopped song is saved at position 0 so the next run starts it from the beginning.
        // Otherwise the live position is saved.
        ConfigManager.putInt(CONFIG, KEY_POS, status == PlayProxy.Status.STOP ? 0 : getCurrentPos(), false);
    }

    public boolean isPlayListReady() {
        return listReady;
    }

    public boolean isPlayerServiceReady() {
        // Also true when the remote service is connected, even if onServiceReady has not run here.
        return serviceReady || MainService.isRemoteConnected();
    }

    /** The play service is bound: the player can take songs. */
    public boolean isEngineReady() {
        PlayProxy proxy = MainService.getPlayProxy();
        return proxy != null && proxy.isConnected();
    }

    /** Called when the play service is bound; tells the PLAYER_READY observers. */
    public void onServiceReady() {
        serviceReady = true;
        EventBus.getInstance().notifyObservers(EventKind.PLAYER_READY, new EventBus.TypedCallback<PlayerReadyObserver>() {
            @Override
            public void call() {
                observer.onPlayerReady();
            }
        });
    }

    @Override
    public boolean playList(MusicList list, int selIndex, int startPos) {
        return playWithOptions(list, selIndex, startPos, false, false);
    }

    @Override
    @Deprecated
    public boolean playListLegacy(MusicList list, int selIndex) {
        return playList(list, selIndex, 0);
    }

    /**
     * Makes list the queue and plays its song at index from startPos ms. headPic and isOpenSong
     * are kept for the log.
     */
    public boolean playWithOptions(MusicList list, int index, int startPos, boolean headPic, boolean isOpenSong) {
        if (list == null || index < 0 || index >= list.size()) {
            Logger2.warn(TAG, "playList refused: index " + index + " of " + (list == null ? "no list" : list.size()));
            return false;
        }
        // Lists are compared by reference: playing another song of the same list object sends no
        // onPlayReset, while an equal but separate list does.
        boolean changed = playList != list;
        playList = list;
        if (changed) {
            notifyControl(l -> l.onPlayReset());
        }
        return playAt(index, startPos);
    }

    @Override
    public MusicList getPlayList() {
        return playList;
    }

    @Override
    public void setPlayIndex(int mode) {
        setPlayMode(mode);
    }

    @Override
    public void setPlayMode(int mode) {
        // Values outside MODE_SINGLE..MODE_RANDOM and the current mode are ignored, so observers
        // hear only real changes.
        if (mode < MODE_SINGLE || mode > MODE_RANDOM || mode == playMode) {
            return;
        }
        playMode = mode;
        ConfigManager.putInt(CONFIG, KEY_MODE, mode, false);
        notifyControl(l -> l.onModeChanged(mode));
    }

    @Override
    public int getPlayIndex() {
        return index;
    }

    /** The index of the current song in the queue. */
    @Override
    public int getCurrentIndex() {
        return index;
    }

    @Override
    public int getPlayMode() {
        return playMode;
    }

    /**
     * The index the queue moves to after the current song, or -1 for none. byUser is a press of
     * "next": it leaves a repeated song and wraps at the end even in order mode.
     */
    public int nextIndex(boolean byUser) {
        int size = playList == null ? 0 : playList.size();
        if (size == 0) {
            return -1;
        }
        if (index < 0) {
            return 0;
        }
        // For 5 songs at index 4: single mode gives 4 automatically and 0 for the user; order mode
        // gives -1 automatically and 0 for the user; circle mode gives 0 either way.
        switch (playMode) {
            case MODE_SINGLE:
                return byUser ? (index + 1) % size : index;
            case MODE_RANDOM:
                return randomIndex(size);
            case MODE_ORDER:
                if (index + 1 < size) {
                    return index + 1;
                }
                return byUser ? 0 : -1;
            case MODE_CIRCLE:
            default:
                return (index + 1) % size;
        }
    }

    /** The index "previous" moves to, or -1 for none. */
    public int preIndex() {
        int size = playList == null ? 0 : playList.size();
        if (size == 0) {
            return -1;
        }
        if (playMode == MODE_RANDOM) {
            return randomIndex(size);
        }
        // Every mode but random wraps from the first song, or from no song (index -1), to the
        // last.
        return index <= 0 ? size - 1 : index - 1;
    }

    private int randomIndex(int size) {
        if (size == 1) {
            return 0;
        }
        // Draws from size - 1 values and shifts those at or above the current index up by one, so
        // the current song is never picked. With 4 songs at index 2, draws of 0, 1 and 2 give 0, 1
        // and 3.
        int next = random.nextInt(size - 1);
        return next >= index ? next + 1 : next;
    }

    @Override
    public void playNext() {
        int next = nextIndex(true);
        if (next >= 0) {
            playAt(next, 0);
        }
    }

    @Override
    public void playPre() {
        int pre = preIndex();
        if (pre >= 0) {
            playAt(pre, 0);
        }
    }

    @Override
    public void autoNext(boolean force) {
        // After a stop that was not a completion, or with auto-next off, only a forced call moves
        // on.
        if ((!autoNext || stoppedByHand) && !force) {
            return;
        }
        // force also counts as a user press, so a forced move leaves a single-mode song and wraps
        // at the end of an order-mode queue.
        int next = nextIndex(force);
        if (next < 0) {
            Logger2.info(TAG, "autoNext: end of the queue");
            // At the end of the queue, the stop is saved with position 0 so the next run starts
            // this song over.
            status = PlayProxy.Status.STOP;
            position = 0;
            saveQueue();
            return;
        }
        playAt(next, 0);
    }

    // endregion

    // region playing

    /** Plays the queue's song at index: rights first, then a local file if one may play. */
    private boolean playAt(final int index, final int startPos) {
        // A null song leaves all state untouched and returns false.
        final Music music = playList.getMusic(index);
        if (music == null) {
            return false;
        }
        this.index = index;
        curMusic = music;
        // Status INIT and realStarted false make the next onRealStart count as a fresh start
        // rather than a resume.
        status = PlayProxy.Status.INIT;
        realStarted = false;
        position = startPos;
        // The song's duration field is scaled by 1000 and used until the player reports its own.
        duration = music.duration * 1000;
        bufferPos = 0;
        // Each play takes a new serial. The callbacks below compare it, so an answer for an
        // earlier play, or one that arrives after stop or setDataSource, is ignored.
        final int serial = ++playSerial;
        // The queue is saved before the charge check, so the chosen song is remembered even if the
        // check fails.
        saveQueue();
        Logger2.info(TAG, "play " + index + ": " + music.name + " from " + startPos);
        notifyControl(l -> l.onMusicChanged(music));
        notifyControl(l -> l.onMusicStatusChanged(music, false));
        // The charge check answers through this callback. Only onStart leads to the player;
        // onError goes to failPlay.
        MusicChargeManager.checkMusicBeforePlay(playList.getMusics(), index, new PlayCallback() {
            @Override
            public void onStart() {
                if (serial != playSerial) {
                    return;
                }
                // The local-file choice runs after the rights check and writes to or clears the
                // song's filePath before the player reads it. false means no free-duration
                // allowance.
                CheckPathStrategy.forSetting().checkLocalFile(music, false);
                PlayProxy proxy = MainService.getPlayProxy();
                if (proxy == null) {
                    failPlay(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
                    return;
                }
                // Volume is applied before play so a muted controller starts the new song silent.
                proxy.setVolume(mute ? 0 : volume);
                proxy.play(music, startPos);
            }

            @Override
            public void onError(PlayDelegate.ErrorCode errorCode) {
                if (serial == playSerial) {
                    failPlay(errorCode);
                }
            }
        });
        // true means the request was accepted, not that playback began; failures arrive later
        // through onPlayFailed observers.
        return true;
    }

    private void failPlay(final PlayDelegate.ErrorCode code) {
        Logger2.warn(TAG, "play failed: " + code);
        // A song refused before it reached the player leaves the old one playing there: stop it too.
        stop();
        notifyControl(l -> l.onPlayFailed(code));
    }

    @Override
    public Music getCurrentMusic() {
        return curMusic;
    }

    @Override
    public int getCurrentPos() {
        PlayProxy proxy = MainService.getPlayProxy();
        // The player is asked only while a song is loaded in it. Otherwise the cached position is
        // returned: the start position before play, or 0 after a stop.
        if (proxy != null && (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.PAUSE
                || status == PlayProxy.Status.BUFFERING)) {
            return proxy.getCurrentPos();
        }
        return position;
    }

    @Override
    public int getDuration() {
        PlayProxy proxy = MainService.getPlayProxy();
        int d = proxy == null ? 0 : proxy.getDuration();
        // A non-positive player duration falls back to the cached one.
        return d > 0 ? d : duration;
    }

    @Override
    public void seek(int expectPos) {
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null && curMusic != null) {
            // The position is cached too, so getCurrentPos returns the target while the player is
            // not in a playing state.
            position = expectPos;
            proxy.seek(expectPos);
        }
    }

    @Override
    public boolean continuePlay() {
        if (curMusic == null || playList == null) {
            return false;
        }
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy == null) {
            return false;
        }
        if (status == PlayProxy.Status.PAUSE) {
            proxy.resume();
            return true;
        }
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            return true;
        }
        // After a stop or a restore, the current song is played again from the cached position,
        // which for a restored queue is the one stored by the last run.
        return playAt(index, position);
    }

    @Override
    public void pause() {
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null && curMusic != null) {
            // The position is read while status is still PLAYING, so it comes from the player.
            // Status only turns to PAUSE when the player reports onPause.
            position = getCurrentPos();
            proxy.pause();
            saveQueue();
        }
    }

    @Override
    public void setPauseLevel(PauseLevel level) {
        pauseLevel = level;
        pause();
    }

    @Override
    public void stop() {
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.stop();
        }
        position = 0;
        status = PlayProxy.Status.STOP;
        // Bumping the serial drops any charge answer still pending, so a stopped request cannot
        // start later.
        ++playSerial;
        saveQueue();
    }

    @Override
    public void setPaused(boolean isPaused) {
        paused = isPaused;
    }

    @Override
    public boolean isBuffering() {
        return status == PlayProxy.Status.BUFFERING;
    }

    @Override
    public boolean isPlaying() {
        return status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING;
    }

    @Override
    public boolean isPlayingLocal() {
        // Local means the song's filePath names an existing file, as set by the local-file check
        // in playAt.
        return curMusic != null && FileUtils.isFileExists(curMusic.filePath);
    }

    @Override
    public int getQuality() {
        return curMusic == null ? 0 : curMusic.getCurPlayQuality().ordinal();
    }

    @Override
    public PlayProxy.Status getStatus() {
        return status;
    }

    @Override
    public PlayFrom getPlayFrom() {
        return playFrom;
    }

    @Override
    public void setPlayFrom(PlayFrom playFrom) {
        this.playFrom = playFrom;
    }

    /** The queue of the last run is back (the data is loaded); the player's own readiness is isEngineReady. */
    @Override
    public boolean isReady() {
        return listReady;
    }

    @Override
    public boolean isPrepared() {
        // Any state after INIT counts as prepared, including PAUSE and STOP.
        return status != PlayProxy.Status.INIT;
    }

    @Override
    public int getBufferPercent() {
        int d = getDuration();
        // The product is taken as a long so large positions cannot overflow; 90000 ms buffered of
        // 180000 ms gives 50.
        return d <= 0 ? 0 : (int) (bufferPos * 100L / d);
    }

    // endregion

    // region player settings

    @Override
    public void addCallback(boolean prior, PlayerCallbacks callback) {
        if (prior) {
            callbacks.add(0, callback);
        } else {
            callbacks.add(callback);
        }
    }

    @Override
    public void setShuffle(boolean enable) {
        shuffle = enable;
    }

    @Override
    public void setRepeat(boolean enable) {
        repeat = enable;
    }

    @Override
    public void setAutoNext(boolean enable) {
        autoNext = enable;
    }

    @Override
    public void setAudioFocusEnabled(boolean enable) {
        audioFocusEnabled = enable;
    }

    @Override
    public boolean isAudioFocused() {
        return audioFocusEnabled;
    }

    @Override
    public int getAudioSessionId() {
        PlayProxy proxy = MainService.getPlayProxy();
        return proxy == null ? 0 : proxy.getAudioSessionId();
    }

    @Override
    public void setAudioAttributes(AudioAttributes attr) {
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.setAudioAttributes(attr);
        }
    }

    @Override
    public float[] getEqualizerGains() {
        return new float[0];
    }

    @Override
    public void setPlayerVolumeRate(float rate) {
        // The rate is clamped to 0..1 and rounded to a whole percent: 0.456 becomes 46, and 1.5
        // becomes 100.
        volume = Math.round(Math.max(0f, Math.min(1f, rate)) * 100);
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null && !mute) {
            proxy.setVolume(volume);
        }
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.setMute(mute);
        }
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    /** Karaoke needs the karaoke player, which this build has not: nothing is set, it is never on. */
    @Override
    public int setKaraokeParams(float accompanyRatio, float vocalRatio, KaraokeSettingSrc src) {
        return -1;
    }

    @Override
    public boolean isKaraokeOpen() {
        return false;
    }

    @Override
    public boolean isKaraokePlaying() {
        return false;
    }

    @Override
    public void setVoiceTipPlaying(boolean playing) {
        voiceTipPlaying = playing;
    }

    @Override
    public void setPlayIntercept(boolean intercept) {
        playIntercept = intercept;
    }

    @Override
    public void handleEvent(String event, boolean value) {
        Logger2.info(TAG, "handleEvent " + event + " " + value);
        if ("ExitApp".equals(event)) {
            // The position is taken before stop, because stop resets it and saves 0; it is then
            // written over the saved 0, so after 42000 ms the next run resumes at 42000.
            final int pos = getCurrentPos();
            stop();
            ConfigManager.putInt(CONFIG, KEY_POS, pos, false);
        }
    }

    /** This controller does not retry a failed play. */
    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public void setLogoutReason(String reason) {
        Logger2.info(TAG, "session ended: " + reason);
    }

    @Override
    public List<LyricLine> parseLyrics(String content, boolean translated) {
        return toLines(new LyricsParser().findLyrics(content));
    }

    @Override
    public List<LyricLine> parseTypeOneLyrics(String content, boolean translated) {
        return toLines(new VerbatimLyricsParser().findLyrics(content));
    }

    private static List<LyricLine> toLines(LyricsInfo lyrics) {
        List<LyricLine> lines = new ArrayList<>();
        if (lyrics != null) {
            List<String> sentences = lyrics.getSentences();
            List<Integer> times = lyrics.getTimes();
            // Times and sentences are paired by index, up to the shorter of the two lists.
            for (int i = 0; i < sentences.size() && i < times.size(); i++) {
                lines.add(new LyricLine(times.get(i), sentences.get(i)));
            }
        }
        return lines;
    }

    @Override
    public void addRecent(RecentBean book) {
        PlayerManager.getRecentlyPlayMgr().addRecentlyPlayed(book);
    }

    @Override
    public void addMusic(Music music) {
        PlayerManager.getRecentlyPlayMgr().addRecentlyPlayed(music);
    }

    @Override
    public IEffectBean getCurrentEffect() {
        return new PrefsEffectBeanProvider().getCurrentBean();
    }

    @Override
    public float[] getKaraokeVolumes() {
        return new float[]{KaraokeUtils.INSTANCE.getMaxVolume(), KaraokeUtils.INSTANCE.getMaxVolume()};
    }

    /** Plays url outside the queue (a tip or a sound the app plays by itself). */
    @Override
    public void setSource(boolean isOnline, String url) {
        setDataSource(url, isOnline);
    }

    @Override
    public void setDataSource(String audioPath, boolean isOnline) {
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy == null) {
            return;
        }
        Music music = new Music();
        music.filePath = audioPath;
        // The direct source gets a bare Music carrying only the path. The serial bump drops any
        // pending queue play so it cannot override this sound; curMusic and index stay as they
        // were.
        ++playSerial;
        status = PlayProxy.Status.INIT;
        proxy.play(music, 0);
    }

    @Override
    public void setDataSourceAsync(String audioPath, boolean isOnline) {
        setDataSource(audioPath, isOnline);
    }

    // endregion

    // region reports of the play service (PlayDelegate, on the main thread)

    private void notifyControl(final ControlEvent event) {
        // Wraps the event for the PLAY_CONTROL observers, and only those that are
        // PlayStateListener receive it.
        EventBus.getInstance().notifyObservers(EventKind.PLAY_CONTROL, new EventBus.TypedCallback<Listener>() {
            @Override
            public void call() {
                if (observer instanceof PlayStateListener) {
                    event.on((PlayStateListener) observer);
                }
            }
        });
    }

    private interface ControlEvent {
        void on(PlayStateListener listener);
    }

    @Override
    public void onPreStart(boolean buffering) {
        Logger2.debug(TAG, "onPreStart " + buffering);
    }

    @Override
    public void onInfo(int what, int extra) {
        // The player's info code is compared with the ordinal of the prepared state.
        if (what == KwPlayerState.STATE_PREPARED.ordinal() && curMusic != null) {
            final Music music = curMusic;
            notifyControl(l -> l.onMusicNext(music));
        }
    }

    @Override
    public void onRealStart(long timeStamp) {
        if (curMusic == null) {
            return;
        }
        final Music music = curMusic;
        // Play needs a login (the force-login setting): a logged-out user's song waits, paused.
        if (paused && !UserInfoHelper.isLoginPending()) {
            paused = false;
            pause();
        }
        status = PlayProxy.Status.PLAYING;
        // The first real start of a song runs the callbacks' onStart and records the song in both
        // recent lists. A later start, after buffering or a pause, only reports onBuffering.
        if (!realStarted) {
            realStarted = true;
            for (PlayerCallbacks c : callbacks) {
                if (c.getListener() != null) {
                    c.getListener().onStart();
                }
            }
            RecentPlayListMgr.INSTANCE.insertToRecentPlayList(music);
            PlayerManager.getRecentlyPlayMgr().addRecentlyPlayed(music);
            notifyControl(l -> l.onMusicPrepared(music));
        } else {
            notifyControl(l -> l.onBuffering());
        }
    }

    @Override
    public void onPause() {
        status = PlayProxy.Status.PAUSE;
        for (PlayerCallbacks c : callbacks) {
            if (c.getListener() != null) {
                c.getListener().onPause();
            }
        }
        notifyControl(l -> l.onPlayEnd());
    }

    @Override
    public void onWaitForBuffering() {
        // Only a playing song turns to buffering, so a paused or stopped state is not overwritten.
        if (status == PlayProxy.Status.PLAYING) {
            status = PlayProxy.Status.BUFFERING;
        }
    }

    @Override
    public void onBufferingFinished() {
        if (status == PlayProxy.Status.BUFFERING) {
            status = PlayProxy.Status.PLAYING;
            notifyControl(l -> l.onBuffering());
        }
    }

    @Override
    public void onPlayProgress(final int duration, final int currentPosition, final int bufferedPosition) {
        // A non-positive duration from the player keeps the last known one.
        if (duration > 0) {
            this.duration = duration;
        }
        position = currentPosition;
        bufferPos = bufferedPosition;
        notifyControl(l -> l.onSeekChanged(currentPosition, bufferedPosition));
    }

    @Override
    public void onStop(boolean completed, String savePath) {
        status = PlayProxy.Status.STOP;
        position = 0;
        for (PlayerCallbacks c : callbacks) {
            if (c.getListener() != null) {
                if (completed) {
                    c.getListener().onEnd();
                } else {
                    c.getListener().onStop();
                }
            }
        }
        // autoNext reads this flag: after a stop that was not a completion, nothing moves on
        // unless it is forced.
        stoppedByHand = !completed;
        notifyControl(l -> l.onLoopChanged(completed));
    }

    @Override
    public void onPlayFailed(int err, ErrorExtraInfo extra) {
        // The player's error number is turned into an ErrorCode by ordinal, and failPlay then
        // stops and tells observers.
        failPlay(PlayDelegate.ErrorCode.fromOrdinal(err));
    }

    @Override
    public void onPlayEvent() {
        final int pos = getCurrentPos();
        // The position is read once, so every observer gets the same value.
        notifyControl(l -> l.onPositionChanged(pos));
    }

    @Override
    public void onLevel(int level) {
    }

    @Override
    public void onSpectrum(final double[] dbs, final double[] freq) {
        notifyControl(l -> {
            if (l instanceof app.observer.KaraokeListener) {
                ((app.observer.KaraokeListener) l).onSpectrumUpdate(dbs, freq);
            }
        });
    }

    @Override
    public void onDataDownloaded(String msg) {
        Logger2.debug(TAG, "played file saved: " + msg);
    }

    @Override
    public void AntiStealing_InvalidSid(int subErr, int sid) {
        Logger2.warn(TAG, "invalid sid " + subErr + "/" + sid);
    }

    @Override
    public void onServiceNotice() {
    }

    @Override
    public void onPlayNotice() {
    }

    @Override
    public void onPlayerNotice() {
    }

    // endregion
}
