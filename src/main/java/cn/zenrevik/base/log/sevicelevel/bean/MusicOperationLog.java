/*
 * Built on BasicLog rather than LogBase. Its type becomes MUSIC_Like or MUSIC_UnLike, and it
 * appends the list name and count to BasicLog's text.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import app.log.BasicLog;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

/** An operation on a song (like, unlike): the song, the list it came from, page and source. */
public class MusicOperationLog extends BasicLog {
    public enum OperationType { Like, UnLike }

    /**
     * The song, psrc and pageId are only held for callers through their getters; this class does
     * not add them to the text.
     */
    private OperationType operationType;
    private Music music;
    private MusicList musicList;
    private int count;
    private String psrc, pageId;

    public void setOperationType(OperationType operationType) { this.operationType = operationType; }

    public Music getMusic() { return music; }

    public void setMusic(Music music) { this.music = music; }

    public void setMusicList(MusicList musicList) { this.musicList = musicList; }

    public void setCount(int count) { this.count = count; }

    public String getPsrc() { return psrc; }

    public void setPsrc(String psrc) { this.psrc = psrc; }

    public String getPageId() { return pageId; }

    public void setPageId(String pageId) { this.pageId = pageId; }

    /**
     * With no operation type set, this yields MUSIC_null.
     */
    @Override
    protected String getTypeName() { return "MUSIC_" + operationType; }

    @Override
    public String toLogString() {
        // A missing list writes LIST as empty. count defaults to 0, so "…|LIST:|COUNT:0" is what
        // an unfilled entry ends with.
        return super.toLogString() + "|LIST:" + (musicList == null ? "" : musicList.getName()) + "|COUNT:" + count;
    }
}
