/*
 * Contract between a music action item view and its click handling: it lists the download tasks,
 * reports favorite and downloaded state per task, selects the current item and starts playback at
 * a requested quality, and it also receives player callbacks.
 */
package app.music.ui;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;

import download.DownloadTask;

import java.util.List;

import player.PlayerCallback;

/**
 * description:MusicActionItemView 点击，收藏下载的逻辑处理
 */
public interface MusicActionView extends PlayerCallback {
    List<DownloadTask> getItems();
    boolean isFavorite(DownloadTask task);
    boolean isDownloaded(DownloadTask task);
    void setCurrentItem(DownloadTask task, boolean start);
    void playMusic(Music music, MusicQuality reqQuality, boolean fromDownload);
}
