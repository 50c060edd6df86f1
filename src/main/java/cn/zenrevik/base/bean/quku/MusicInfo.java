package cn.zenrevik.base.bean.quku;

public class MusicInfo extends BaseQukuItem {
    private String albumName;

    private String albumId;

    /**
     * 时长
     */
    private int duration;

    private boolean hasCopyright;

    private long fileSize;

    private String sourceName;

    private String sourceUrl;

    private String subtitle6;

    private int sortOrder;

    private String quality;

    private int bitrate;

    private String format;

    private String fileHash;

    private String recommendReason;

    private String hotTag;

    private String extraInfo;

    private boolean downloadable;

    private String playUrl;

    private String artistName;

    private boolean vip;

    private int level;

    private String copyright;

    private int trackNo;

    private String mvUrl;

    private String shareUrl3;

    private int playCount2;

    private String name3;

    private String picUrl3;

    private String smallPicUrl2;

    private String bigPicUrl2;

    private String shareText;

    private String relatedId;

    private boolean paidTrack;

    private String extraUrl;

    public MusicInfo() {
        super("music");
        this.hasCopyright = false;
        // fileSize starts at -1, and getFileSize returns that until setFileSize is called. Several
        // string fields start as empty strings rather than null.
        this.fileSize = -1L;
        this.sourceName = null;
        this.sortOrder = -1;
        this.fileHash = null;
        this.recommendReason = "";
        this.hotTag = "";
        this.downloadable = false;
        this.playUrl = "";
        this.playCount2 = 0;
        this.shareText = "";
        this.relatedId = "";
        this.paidTrack = false;
        this.extraUrl = "";
    }

    public void setArtistName(String artist) {
        this.artistName = artist;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMvUrl(String mvUrl) {
        this.mvUrl = mvUrl;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle6 = subtitle;
    }

    public void setTrackNo(int trackNo) {
        this.trackNo = trackNo;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Override
    public String getPicUrl() {
        // When picUrl3 is null, the base picUrl set through setPicUrl is returned. The share-url
        // and big/small picture getters below follow the same rule.
        return this.picUrl3 != null ? this.picUrl3 : super.getPicUrl();
    }

    @Override
    public String getShareUrl() {
        return this.shareUrl3 != null ? this.shareUrl3 : super.getShareUrl();
    }

    @Override
    public String getName() {
        // No fallback here: the base name field is ignored, so this returns null until setName is
        // called.
        return this.name3;
    }

    @Override
    public String getBigPicUrl() {
        return this.bigPicUrl2 != null ? this.bigPicUrl2 : super.getBigPicUrl();
    }

    @Override
    public String getSmallPicUrl() {
        return this.smallPicUrl2 != null ? this.smallPicUrl2 : super.getSmallPicUrl();
    }

    @Override
    public void setName(String name) {
        // Writes name3 only, so the base toString still prints name='null'.
        this.name3 = name;
    }

    public long getFileSize() {
        return this.fileSize;
    }
}
