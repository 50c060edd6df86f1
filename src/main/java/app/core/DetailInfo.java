/*
 * Extends YoungModeListQuery with per-track details: timing, file size, url, cover, artist, album,
 * format, lyric, play count and audio properties. Every field except type has a setter and no
 * getter here, and type has a getter but no setter.
 */
package app.core;

import query.YoungModeListQuery;

public class DetailInfo extends YoungModeListQuery {
    private long startTime;
    private long endTime;
    /**
     * The boxed Integer fields (bitrate, rank, volume, sampleRate, channels, quality) stay null
     * until set, while the primitive long and int fields start at 0.
     */
    private Integer bitrate;
    private String url;
    private Integer rank;
    private long fileSize;
    private String artist;
    private String format;
    private String cover;
    private int type;
    private long duration;
    private String album;
    private Integer volume;
    private Integer sampleRate;
    private Integer channels;
    private String lyric;
    private Integer quality;
    private long playCount;

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSampleRate(Integer sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    /**
     * type has no setter in this class, so this getter returns 0 unless the field is set by other
     * means.
     */
    public int getType() {
        return type;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public void setBitrate(Integer bitrate) {
        this.bitrate = bitrate;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setChannels(Integer channels) {
        this.channels = channels;
    }
}
