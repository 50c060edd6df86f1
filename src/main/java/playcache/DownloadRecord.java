/*
 * A mutable bean whose setters store values without checks. RecordStore.add reads it to save the
 * song's bitrate and add it to the finished-downloads list. Records whose listen type is
 * LISTEN_TRY or whose rid is zero or below are skipped there, so those two fields decide whether a
 * record is kept at all.
 */
package playcache;

/**
 * A song saved while it played: the file and what is known of the song, for the list of
 * downloaded songs.
 */
public class DownloadRecord {
    /**
     * A value for origin; it shares the number 1 with LISTEN_TRY, which belongs to listenType
     * instead, so the two should not be compared.
     */
    public static final int ORIGIN_PLAY = 1;
    /**
     * Values for listenType: with LISTEN_TRY, RecordStore.add returns before saving anything, so
     * try-listen files do not join the downloaded list.
     */
    public static final int LISTEN_FULL = 0;
    public static final int LISTEN_TRY = 1;

    private String filePath;
    private long createTime;
    private long updateTime;
    private long fileSize;
    private int origin;
    /**
     * RecordStore.add needs a rid above zero; with the default 0, or any negative value, the
     * record is dropped.
     */
    private long rid;
    private String resourceInfo;
    private String name;
    private String artist;
    private String album;
    private int duration;
    private String playPay;
    private String payInfo;
    private String payFlag;
    /**
     * Passed with rid and filePath to DownloadCacheManager.saveBitrateInfo before the song is
     * added to the list.
     */
    private int bitrate;
    private int overseasPay;
    private String overseasPlayPay;
    private int refrainCount;
    private int refrainFlag;
    private int refrainStart;
    private int refrainEnd;
    private boolean paid;
    private int tPay;
    private boolean allPlay;
    /**
     * Defaults to 0, which equals LISTEN_FULL, so a record whose listen type is never set counts
     * as a full listen and is kept.
     */
    private int listenType;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(String resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlayPay(String playPay) {
        this.playPay = playPay;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setOverseasPay(int overseasPay) {
        this.overseasPay = overseasPay;
    }

    public void setOverseasPlayPay(String overseasPlayPay) {
        this.overseasPlayPay = overseasPlayPay;
    }

    public void setRefrainCount(int refrainCount) {
        this.refrainCount = refrainCount;
    }

    public void setRefrainFlag(int refrainFlag) {
        this.refrainFlag = refrainFlag;
    }

    public void setRefrainStart(int refrainStart) {
        this.refrainStart = refrainStart;
    }

    public void setRefrainEnd(int refrainEnd) {
        this.refrainEnd = refrainEnd;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setTPay(int tPay) {
        this.tPay = tPay;
    }

    /** src names who set it, for the log. */
    public void setAllPlay(boolean allPlay, String src) {
        this.allPlay = allPlay;
    }

    public int getListenType() {
        return listenType;
    }

    public void setListenType(int listenType) {
        this.listenType = listenType;
    }
}
