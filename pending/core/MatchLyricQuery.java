package core;

import app.core.BaseRequest;

public class MatchLyricQuery extends BaseRequest {
    private long rid;
    private String songName;
    private String artist;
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
}
