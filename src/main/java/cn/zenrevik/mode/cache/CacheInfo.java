/*
 * Describes one clearable cache group and clears it on demand. A caller builds it with chained add
 * calls: addKeys and addResources record disk-cache keys and directories, while addImageCache,
 * addLogCache and addTempCache set flags. Every add method except addTempCache adds that part's
 * current size when it is called, so getSize is a snapshot unless setSize overwrites it. clear
 * deletes the recorded directories, then the keyed disk caches, then runs whichever flagged
 * cleanups were set, in that order.
 */
package cn.zenrevik.mode.cache;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.SearchHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import cache.DiskCache;

import app.imageloader.ImageLoaderHelper;

import logging.Logger2;

import player.PlayerManager;

import events.EventBus;
import events.EventKind;

import observers.CacheObserver;

public class CacheInfo implements ICache {

    private final String name;
    /**
     * Sum of the sizes measured as each part was added; clear does not reset it.
     */
    private long size;
    private List<String> keys;
    private List<String> resourceNames;
    /**
     * checked and selectable are only stored and returned here; clear reads neither.
     */
    private boolean checked;
    private boolean selectable;

    private boolean clearLogs;
    private boolean clearImageCache;
    private boolean clearTempCache;

    public CacheInfo(String name) {
        super();
        this.name = name;
    }

    private void clearLogFiles() {
        FileUtils.deleteFile(DirIdResolver.getDirectory(29));
        FileUtils.deleteFile(DirIdResolver.getDirectory(30));
    }

    /**
     * Each key adds its current cache size, e.g. keys sized 100 and 200 give 300; a repeated key
     * is counted and listed twice, and a call with no keys still creates the list.
     */
    public CacheInfo addKeys(String... keys){
        if (this.keys == null) {
            this.keys = new ArrayList<String>();
        }
        for (String key : keys) {
            this.size += DiskCache.getInstance().getCacheSize(key);
            this.keys.add(key);
        }
        return this;
    }

    public CacheInfo addResources(int... ids){
        if (resourceNames == null) {
            resourceNames = new ArrayList<String>();
        }
        String resourceName;
        for (int id : ids) {
            // Each id is resolved to a path once here, and clear deletes that stored path.
            resourceName = DirIdResolver.getDirectory(id);
            this.size += FileUtils.getFileSize(resourceName);
            resourceNames.add(resourceName);
        }
        return this;
    }

    @Override
    public void clear() {
        if(resourceNames!=null){
            for (String rName : resourceNames) {
                // Before the directory resolved from id 2 is deleted, the player lists that point
                // into it are pruned.
                if(Objects.equals(rName, DirIdResolver.getDirectory(2))){
                    MusicList finished = PlayerManager.getListMgr().getMusicListByName("download.finish");
                    if (finished != null) {
                        // Every entry of the finished-download list is removed, passed as a new
                        // list copied from its musics.
                        PlayerManager.getListMgr().deleteMusics("download.finish", new ArrayList<>(finished.getMusics()));
                    }
                    MusicList downloadMusicList = PlayerManager.getListMgr().getMusicListByName("local.all");
                    if (downloadMusicList != null) {
                        List<Music> removeList = new ArrayList<>();
                        // Only local.all entries whose file path starts with this directory path
                        // are collected, and the delete call is skipped when none match.
                        for (int i = 0; i < downloadMusicList.size(); i++) {
                            Music music = downloadMusicList.getMusic(i);
                            if (music.filePath.startsWith(rName)) {
                                removeList.add(music);
                            }
                        }
                        if (!removeList.isEmpty()) {
                            PlayerManager.getListMgr().deleteMusics("local.all", removeList);
                        }
                    }
                }
                FileUtils.deleteFile(rName);
            }
        }
        if(keys!=null){
            for (String key : keys) {
                DiskCache.getInstance().clearCache(key, FileUtils::deleteFile);
                // For this key only, after its cache is cleared, a log line is written and each
                // CLEAR_CACHE observer receives onClearCache(0).
                if ("ARTISTPIC_CACHE".equals(key)) {
                    Logger2.info("CacheInfo","KwMessageID.MSG_CLEAR_CACHE");
                    EventBus.getInstance().notifyObservers(EventKind.CLEAR_CACHE, new EventBus.TypedCallback<CacheObserver>() {
                        @Override
                        public void call() {
                            observer.onClearCache(0);
                        }
                    });
                }
            }
        }
        if (clearLogs) {
            clearLogFiles();
        }
        if (clearImageCache) {
            ImageLoaderHelper.clearDiskCache(App.getApplication());
        }
        if (clearTempCache) {
            SearchHistory.clearSearchHistory();
        }
    }

    public CacheInfo addImageCache() {
        clearImageCache = true;
        // The image loader's disk-cache size is read at this moment.
        this.size += ImageLoaderHelper.getCacheSize(App.getInstance());
        return this;
    }

    public CacheInfo addLogCache() {
        clearLogs = true;
        this.size += DirIdResolver.getDirSize(29, null);
        this.size += DirIdResolver.getDirSize(30, null);
        return this;
    }

    /**
     * Only sets the flag and adds no size; clear then wipes the search history.
     */
    public CacheInfo addTempCache() {
        clearTempCache = true;
        return this;
    }

    @Override
    public ICache setSize(long size) {
        // Replaces the accumulated total; later add calls build on this value.
        this.size = size;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    public ICache setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
