/*
 * A BaseRequest whose eight parameter fields are exposed only through getters, with no setter in
 * this class. On a new instance the strings and the download type read null, and rid and timestamp
 * read 0.
 */
package app.core;

import cn.zenrevik.service.DownloadProxy;

public class SongUrlParams extends BaseRequest {
    private String bitrate;
    private String format;
    private String sig;
    private long rid;
    private String priority;
    private DownloadProxy.DownType downType;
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

    public DownloadProxy.DownType getDownType() {
        return downType;
    }

    public String getBcToken() {
        return bcToken;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
