/*
 * Adds the package id and the song's rid to the common fields under MUSICBAG_PagePaySuccess.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

/** Music package (pay) log. */
public class MusicBagLog extends LogBase {
    public enum LogType { PagePaySuccess }

    private LogType logType;
    private String bagId;
    private Music music;

    public void setLogType(LogType logType) { this.logType = logType; }

    public void setBagId(String bagId) { this.bagId = bagId; }

    public void setMusic(Music music) { this.music = music; }

    @Override
    protected String getTypeName() { return "MUSICBAG_" + logType; }

    @Override
    public String toLogString() {
        // Without a song, MUSIC is left empty rather than written as "null". bagId has no such
        // guard.
        return super.toLogString() + "|BAGID:" + bagId + "|MUSIC:" + (music == null ? "" : music.rid);
    }
}
