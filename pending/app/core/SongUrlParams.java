package app.core;

public class SongUrlParams extends BaseRequest {
    private String bitrate;
    private String format;
    private String sig;
    private long rid;
    private String priority;
    private int downType;
    private String bcToken;
    private long timestamp;

    public String getBitrate() {
        return bitrate;
    }

    public String getFormat() {
        return format;
    }

    public String getSig() {
        return sig;
    }

    public long getRid() {
        return rid;
    }

    public String getPriority() {
        return priority;
    }

    public int getDownType() {
        return downType;
    }

    public String getBcToken() {
        return bcToken;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
