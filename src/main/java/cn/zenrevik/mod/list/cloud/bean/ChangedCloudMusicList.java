/*
 * Extends the cloud playlist bean with change-tracking data: a changed flag, op and status codes,
 * a song list, four times and a change tag. Only changed and musics can be read back through this
 * class; the other fields are only set here.
 */
package cn.zenrevik.mod.list.cloud.bean;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public class ChangedCloudMusicList extends CloudMusicList {

    private boolean changed;
    private int opType;
    private int status;
    private KwList<Music> musics;
    private long deleteTime;
    private long submitTime;
    private long localTime;
    private long lastSyncTime;
    private String changeTag;

    public boolean isChanged() {
        return changed;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    /**
     * Keeps the given KwList reference itself, so later changes to that list show through
     * getMusics.
     */
    public void setMusics(KwList<Music> musics) {
        this.musics = musics;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setChangeTag(String changeTag) {
        this.changeTag = changeTag;
    }

    public KwList<Music> getMusics() {
        return musics;
    }
}
