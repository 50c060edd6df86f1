package cn.zenrevik.base.util;

import cache.CacheTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import logging.Logger2;
import player.PlayerManager;

/**
 * Asked before a song download starts: one more song may be downloaded while the list of
 * downloaded songs is below its capacity.
 */
public final class DownloadLimitChecker {

    private static final DownloadLimitChecker instance = new DownloadLimitChecker();

    private CacheTask task;

    private DownloadLimitChecker() {
    }

    public static DownloadLimitChecker getInstance() {
        return instance;
    }

    /** The download asked about next. */
    public void setTask(CacheTask task) {
        this.task = task;
    }

    public boolean isAllowed() {
        ListType type = ListType.LIST_DOWNLOAD_FINISHED;
        MusicList finished = PlayerManager.getListMgr().getMusicListByName(type.getListName());
        boolean allowed = finished == null || finished.size() < type.getCapacity();
        if (!allowed) {
            Logger2.warn("DownloadLimitChecker", "download list full, rid:" + (task == null ? 0 : task.rid));
        }
        return allowed;
    }
}
