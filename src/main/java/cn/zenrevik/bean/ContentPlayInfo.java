package cn.zenrevik.bean;

/** What the player reports of the current play for the play log: file, format, speeds, times. */
public class ContentPlayInfo {

    public String filePath;
    public String format;
    public int bitrate;
    public long fileSize;
    public boolean isLocalFile;
    public int playerType;
    public int averageSpeed;
    public long playerTime;
    public long antiStealingTime;
    public long cdnTime;
    public String bufferDesc;
    public ErrorExtraInfo errorExtraInfo;
}
