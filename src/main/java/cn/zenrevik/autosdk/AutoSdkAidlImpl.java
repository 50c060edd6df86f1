/*
 * Answers the Binder calls declared by AutoSdkAidlInterface by forwarding each one to the app's
 * playback, playlist, user and event singletons and turning their answers into plain values. The
 * four playback commands ignore their string argument and always report true. Queries read current
 * state from PlayStateManager, the player controller or UserInfoHelper. execute hands a parameter
 * map to ActionDispatcher. Several methods are empty or return fixed values. Every incoming
 * transaction is logged in onTransact before the stub decodes it.
 */
package cn.zenrevik.autosdk;

import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.autolite.KwApp;
import cn.zenrevik.autolite.playcontrol.KwPlayController;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.AppActivityManager;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.player2.PlayerController;
import app.user.UserInfoHelper;
import app.playback2.PlayStateManager;
import app.display2.MusicListUtils;
import app.observer.KaraokeListener;
import executor.ActionDispatcher;
import executor.ExecutorResult;
import events.EventBus;
import events.EventKind;
import logging.Logger2;

import player.PlayerManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoSdkAidlImpl extends AutoSdkAidlInterface.AutoSdkAidlStub {

    @Override
    public String getFavoriteMusics() throws RemoteException {
        // Favourites are found by looking up the list with this exact name; a missing or empty
        // list yields an empty string, not an empty JSON array.
        final MusicList musicList = PlayerManager.getListMgr().getMusicListByName("我喜欢听");
        if (musicList == null || musicList.isEmpty()) {
            return "";
        }
        final JSONArray jsonArray = new JSONArray();
        int size = musicList.size();
        for (int i = 0; i < size; i++) {
            Music music = musicList.getMusic(i);
            // Null entries are skipped, so the array can hold fewer items than size.
            if (music == null) {
                continue;
            }
            JSONObject musicObj = new JSONObject();
            try {
                musicObj.put("name", music.name);
                musicObj.put("artist", music.artist);
                musicObj.put("album", music.album);
                musicObj.put("rid", music.rid);
                musicObj.put("filePath", music.filePath);
            } catch (Exception e) {
                Logger2.error("AutoSdkAidlImpl", "[getFavoriteMusics] error", e);
            }
            jsonArray.put(musicObj);
        }
        // Example: two songs give a JSON array of two objects, each with the keys name, artist,
        // album, rid and filePath.
        return jsonArray.toString();
    }

    @Override
    public boolean startAutoSdkPlay(String result) {
        // The string argument is ignored; playback resumes with AUTO_SDK_AIDL as its source and
        // the call always reports true.
        KwPlayController.INSTANCE.continuePlay(ContinuePlayFrom.AUTO_SDK_AIDL);
        return true;
    }

    @Override
    public boolean pausePlay(String result) {
        KwPlayController.INSTANCE.pauseWithTip();
        return true;
    }

    @Override
    public boolean addFromOther(String result) {
        // Moves to the next track with the OTHER play source; the argument is ignored and true is
        // returned regardless of the outcome.
        KwPlayController.INSTANCE.playNext(PlayFrom.OTHER.getValue());
        return true;
    }

    @Override
    public boolean playFromOther(String result) {
        // Moves to the previous track with the OTHER play source; the argument is ignored and true
        // is always returned.
        KwPlayController.INSTANCE.playPreviousFrom(PlayFrom.OTHER.getValue());
        return true;
    }

    @Override
    public boolean isPlaying() {
        return PlayStateManager.INSTANCE.getPlayingMusicFlow().getValue().isPlaying();
    }

    @Override
    public boolean isLoggedIn() {
        // Answers with UserInfoHelper.isLoginPending(), the same check that gates
        // addCurrentToFavorites.
        return UserInfoHelper.isLoginPending();
    }

    @Override
    public int addCurrentToFavorites() {
        // Return codes: -100 when the check fails, after a login prompt is shown if needed; -101
        // when nothing is current; 0 when the track is already a favourite; otherwise whatever
        // toggleFavorite returns.
        if (!UserInfoHelper.isLoginPending()) {
            DialogUtils.INSTANCE.showLoginIfNeeded();
            return -100;
        }
        Music music = PlayerManager.getPlayControl().getCurrentMusic();
        if (music != null) {
            // Only a track not already marked is passed to toggleFavorite, so this call never asks
            // to toggle an existing favourite.
            boolean isFavorite = MusicListUtils.INSTANCE.isFavorite(music);
            if (isFavorite) {
                return 0;
            } else {
                return MusicListUtils.INSTANCE.toggleFavorite(music, 99);
            }
        }
        return -101;
    }

    @Override
    public boolean isUnsupported(String key, String param) {
        // Always false, whatever key and param are.
        return false;
    }

    @Override
    public int getCurrentPos() {
        return PlayStateManager.INSTANCE.getPlayPosition();
    }

    @Override
    public Music getCurrentMusic() {
        return PlayStateManager.INSTANCE.getPlayingMusic();
    }

    @Override
    public int getUnusedValue() {
        return -1;
    }

    @Override
    public int getPlayMode() {
        return PlayerManager.getPlayControl().getPlayMode();
    }

    @Override
    public int getPlayListSize() {
        // A null play list counts as size 0.
        final List<Music> playingList = getPlayingList();
        return playingList == null ? 0 : playingList.size();
    }

    @Override
    public List<Music> getPlayingList() {
        return PlayerManager.getPlayControl().getPlayList();
    }

    @Override
    public int getMusicDuration() {
        return PlayerManager.getPlayControl().getDuration();
    }

    @Override
    public Map execute(Map map) {
        Logger2.info("AutoSdkAidlImpl", "execute params : " + map);
        // The map goes straight to ActionDispatcher; input and result are both logged, and
        // toMapOrError turns the result into the reply map.
        ExecutorResult dispatch = ActionDispatcher.dispatch(map);
        Logger2.info("AutoSdkAidlImpl", "execute result : " + dispatch);
        return ExecutorResult.toMapOrError(dispatch);
    }

    @Override
    public int getApiVersion() {
        return 1;
    }

    @Override
    public UserInfo getUserInfo() {
        return UserInfoHelper.getUserInfo();
    }

    @Override
    public List<VipUserInfo> getVipUserInfos() {
        return UserInfoHelper.getVipUserInfos();
    }

    @Override
    public void logout2() {
        UserInfoHelper.logout("AutoSdkAidlImpl-logout()");
    }

    @Override
    public boolean isPrivacyAgreed() {
        return KwApp.Companion.getInstance().isAppPrivacyAgreed();
    }

    @Override
    public void placeholder() {

    }

    @Override
    public void onPauseRequest(String result) {

    }

    @Override
    public void onStopRequest(String result) {

    }

    @Override
    public void seekTo(int pos) {
        PlayerController playerManager = PlayerManager.getPlayControl();
        // Seeking is skipped when no player controller is available; pos is passed through
        // unchecked.
        if (playerManager != null) {
            playerManager.seek(pos);
        }
    }

    @Override
    public void onReservedEvent(String eventName) {
    }

    @Override
    public void registerListener() {
        // Subscribes a typed PLAYER callback whose call() invokes onMusicNext(null) on the
        // callback's observer field.
        EventBus.getInstance().subscribeTyped(EventKind.PLAYER, new EventBus.TypedCallback<KaraokeListener>() {
            @Override
            public void call() {
                observer.onMusicNext(null);
            }
        });
    }

    @Override
    public int isAppInForeground() {
        // Maps the foreground flag to 1 or 0 for the int-based interface.
        return AppActivityManager.Companion.getInstance().isInForeground() ? 1 : 0;
    }

    /**
     * 记录调用日志后交给父类处理
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Logger2.info("AutoSdkAidlImpl", "[onTransact] code: " + code + " flags: " + flags);
        return super.onTransact(code, data, reply, flags);
    }
}
