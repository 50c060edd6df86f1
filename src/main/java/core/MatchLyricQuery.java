/*
 * A BaseRequest with plain getters and setters that describe one song: an id, name, artist and
 * duration, and for a file on the device the localFile flag and its path.
 */
package core;

import app.core.BaseRequest;

public class MatchLyricQuery extends BaseRequest {
    /**
     * The song id sent with the query.
     */
    private long rid;
    private String songName;
    private String artist;
    /**
     * Tells a song on the device from one identified by rid; filePath goes with it.
     */
    private boolean localFile;
    private String filePath;
    private long duration;
    private String req;
    private String lrcx;

    public long getRid() {
        return rid;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtist() {
        return artist;
    }

    public boolean isLocalFile() {
        return localFile;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDuration() {
        return duration;
    }

    public String getReq() {
        return req;
    }

    public String getLrcx() {
        return lrcx;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setReq(String req) {
        this.req = req;
    }
}
