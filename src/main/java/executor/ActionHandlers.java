/*
 * Implements each dispatched action as a static method. Each one reads current player state
 * through PlayerManager, checks preconditions and returns an ExecutorResult. Replay and playing
 * the download list are posted through EventBus by runAsync, so their success result is returned
 * before playback starts. A download returns the async-pending code instead. Several handlers
 * return fixed replies and touch no state. Switching sound quality is the longest path: lookup by
 * name, a same-state check, login, SVIP and VIP gates, then applySoundQuality.
 */
package executor;

import android.text.TextUtils;

import app.config.ConfigManager;
import app.playback2.PlayQueueRequest;
import app.ui.list.QualityItem;
import app.user.UserInfoHelper;
import cn.zenrevik.autolite.playcontrol.KwPlayController;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.unkeep.mod.playcontrol.checklocal.CacheConcurrencyStrategy;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import player.PlayerManager;

import cn.zenrevik.unkeep.service.downloader.DownloadChecker;

import events.EventBus;

import songlist.SelfBuildListHelper;

import java.util.List;
import java.util.Map;

import logging.Logger2;

import static executor.ExecutorResult.*;

public class ActionHandlers {
    
    /**
     * Returns code 33 when nothing is playing or storage space is short. Otherwise it starts the
     * download and returns 10008, leaving the final outcome to the downloader.
     */
    public static ExecutorResult downloadCurrentMusic() {
        Music music = PlayerManager.getPlayControl().getCurrentMusic();
        if (music == null)
            return otherError("当前没有播放的音乐");
        if (!FileUtils.hasEnoughSpace())
            return otherError("剩余存储空间不足");
        DownloadChecker.downloadMusic(music);
        return asyncPending();
    }

    /**
     * Returns the first option whose title contains qualityName as a substring, so list order
     * decides between several matches. For example, "高" picks the first title containing "高". Null
     * items and null titles are skipped, and an empty option list gives null.
     */
    private static QualityItem findQualityByName(String qualityName) {
        Music music = PlayerManager.getPlayControl().getCurrentMusic();
        List<QualityItem> qualityItems = QualityUtils.INSTANCE.getQualityOptions(music, false);
        if (qualityItems.isEmpty()) {
            Logger2.debug("AutoSdkExecutor", "[findQualityByName] is empty");
            return null;
        }
        Logger2.debug("AutoSdkExecutor", "[findQualityByName] quality list : qualityItems.size() " + qualityItems.size());
        // The joined title list is built only for the debug log and plays no part in matching.
        StringBuilder sb = new StringBuilder();
        for (QualityItem item : qualityItems) {
            if (item != null && item.getTitle() != null) {
                sb.append(item.getTitle());
                sb.append(",");
            }
        }
        Logger2.debug("AutoSdkExecutor", "[findQualityByName] quality list : " + sb);
        for (QualityItem item : qualityItems) {
            if (item == null || item.getTitle() == null)
                continue;
            if (item.getTitle().contains(qualityName))
                return item;
        }
        return null;
    }

    /**
     * Returns null when the map, the key or the stored value is null. Otherwise it returns the
     * value's toString(), so an Integer 3 becomes "3".
     */
    public static String getMapValue(Map<?, ?> bundle, String key) {
        if (bundle == null)
            return null;
        if (key == null)
            return null;
        Object value = bundle.get(key);
        if (value == null)
            return null;
        return value.toString();
    }

    /**
     * Replaces the play queue with the list's songs, passing the label "downloaded", index 0 and
     * the PlayFrom.EXTERNALOPERATIONS value to replaceAndPlay.
     */
    private static void playDownloadedList(MusicList rows) {
        KwPlayController.INSTANCE.replaceAndPlay(new PlayQueueRequest(rows.getMusics(), "downloaded", null, 0, PlayFrom.EXTERNALOPERATIONS.getValue()));
    }

    /**
     * Posts the task as an EventBus callback instead of running it inline, so the caller's result
     * goes out first. A null task is ignored.
     */
    private static void runAsync(Runnable task) {
        if (task == null)
            return;
        EventBus.getInstance().post(new EventBus.Callback() {
            @Override
            public void call() {
                task.run();
            }
        });
    }

    /**
     * Always answers code 11 and changes no sound effect state.
     */
    public static ExecutorResult closeSoundEffect() {
        return alreadyInState();
    }

    public static ExecutorResult getAllSoundEffect(Map<?, ?> bundle) {
        return otherError("暂不支持此操作");
    }

    public static ExecutorResult getCurPageSongCount() {
        return otherError("暂不支持此操作");
    }

    /**
     * Returns code 21 unless UserInfoHelper.isLoginPending() is true. Otherwise it returns the
     * number of self-built lists as a decimal string.
     */
    public static ExecutorResult getMySongListNum() {
        if (!UserInfoHelper.isLoginPending())
            return loginRequired();
        return successWithData(String.valueOf(SelfBuildListHelper.getMusicLists().size()));
    }

    public static ExecutorResult getCurrentSoundEffect(Map<?, ?> bundle) {
        return otherError("没取到音效");
    }

    /**
     * Maps the stored int to the MusicQuality constant with that ordinal. For example, a stored 2
     * returns the display name of the third constant. A value outside the constants' range gives
     * code 33.
     */
    public static ExecutorResult getCurrentSoundQuality(Map<?, ?> bundle) {
        int currentQuality = PlayerManager.getSettingsStore().getDownloadWhenPlayQuality();
        for (MusicQuality musicQuality : MusicQuality.values()) {
            if (currentQuality == musicQuality.ordinal())
                return successWithData(musicQuality.getDisplayName());
        }
        return otherError("没有找到当前音质");
    }

    public static ExecutorResult getPlayMode() {
        return successWithData(String.valueOf(PlayerManager.getPlayControl().getPlayMode()));
    }

    public static ExecutorResult openSoundEffect(Map<?, ?> bundle) {
        return otherError("现在播放的歌曲不支持使用音效 02");
    }

    /**
     * Looks up the list named "download.finish". A null or empty list gives code 27. Otherwise
     * playback is scheduled and success is returned at once.
     */
    public static ExecutorResult playDownloadList() {
        MusicList list = PlayerManager.getListMgr().getMusicListByName("download.finish");
        if (list == null || list.isEmpty()) {
            return dataError("no downloaded song");
        }
        runAsync(() -> playDownloadedList(list));
        return success();
    }

    private static void playMusic(Music music) {
        KwPlayController.INSTANCE.playMusic(music);
    }

    //重播当前歌曲
    public static ExecutorResult replay() {
        // Restarts the current song through playMusic on the event bus. With no current song it
        // returns code 27.
        Music music = PlayerManager.getPlayControl().getCurrentMusic();
        if (music == null)
            return dataError("没有正在播放的歌曲");
        runAsync(() -> playMusic(music));
        return success();
    }

    /**
     * Sets the download-first setting to the USER_FIRST ordinal and stores the new quality. It
     * then calls playAtCurrentPosition on the current song. With no song playing, only the
     * settings change.
     */
    public static void applySoundQuality(int quality) {
        Logger2.info("AutoSdkExecutor", "closeUltimate-quality:" + quality);
        PlayerManager.getSettingsStore().setDownloadFirst(CacheConcurrencyStrategy.USER_FIRST.ordinal());
        PlayerManager.getSettingsStore().setDownloadWhenPlayQuality(quality);
        Music music = PlayerManager.getPlayControl().getCurrentMusic();
        if (music != null)
            KwPlayController.INSTANCE.playAtCurrentPosition(music);
    }

    /**
     * 修改音质,并重新播放当前歌曲
     */

    public static ExecutorResult switchSoundQuality(Map<?, ?> bundle) {
        // A missing or empty "soundQuality" value gives code 26.
        String qualityName = getMapValue(bundle, "soundQuality");
        if (TextUtils.isEmpty(qualityName))
            return illegalArgument("no soundQuality");
        QualityItem qualityItem = findQualityByName(qualityName);
        if (qualityItem == null) {
            // With no matching option, the check is whether the fixed name contains qualityName.
            // For example, "至臻" is inside "至臻音质2.0" and gives code 33. Any other name gives code
            // 28.
            if ("至臻音质2.0".contains(qualityName))
                return otherError("暂不支持此音质: " + qualityName);
            else
                return notFound("音质没找到， quality name : " + qualityName);
        }
        // The item's bitrate is compared directly with MusicQuality ordinals and with the stored
        // setting, so all three are treated as one numeric scale.
        int targetQualityBitRate = qualityItem.getBitrate();
        int targetQuality = targetQualityBitRate;
        // Asking for the quality already stored returns 11 without touching playback.
        if (targetQuality == PlayerManager.getSettingsStore().getDownloadWhenPlayQuality()) {
            return alreadyInState();
        }
        // The login gate applies only above the HIGHQUALITY ordinal, when isLoginPending() is
        // false, and when config "key_open_login_quality" is true. That flag defaults to false, so
        // the gate is skipped if it is absent.
        if (targetQuality > MusicQuality.HIGHQUALITY.ordinal()
                && !UserInfoHelper.isLoginPending()
                && ConfigManager.getBooleanDefault("appconfig","key_open_login_quality",false))
            return loginRequired();
            
        // svip 音质
        if (targetQuality == MusicQuality.ZPGA501.ordinal()
            || qualityItem.getBitrate() == MusicQuality.ZPLY.ordinal()) {
            // For ZPGA501 or ZPLY, the switch is allowed for partner users or when the current
            // song's rid is already downloaded; otherwise it returns 23. On success it returns
            // early, skipping the VIP check below.
            Music music = PlayerManager.getPlayControl().getCurrentMusic();
            boolean downloaded = music != null && DownloadChecker.getInstance().isDownloaded(music.rid);
            if (!UserInfoHelper.isPartnerUser() && !downloaded)
                return svipRequired();
            applySoundQuality(targetQuality);
            return success();
        }
        // vip 需要是vip用户
        if (targetQuality > MusicQuality.HIGHQUALITY.ordinal()
            && !UserInfoHelper.isBound())
            return vipRequired();
        // Reached at or below HIGHQUALITY, or above it when isBound() is true. For example,
        // HIGHQUALITY+1 with isBound() false returns 22 first.
        applySoundQuality(targetQuality);
        return success();
    }

}
