package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.bean.ErrorExtraInfo;

/** How the current song is being played, for the play log and the quality shown. */
public class PlayLogInfo {
    public String format;
    public int bitrate;
    public boolean download;
    public int averageSpeed;
    public ErrorExtraInfo errorExtraInfo;
    public long playerTime;
    public String filePath;
    public long antiStealingTime;
    public long cdnTime;
    public int playerType;
    public long fileSize;
    public String bufferDesc;
}
