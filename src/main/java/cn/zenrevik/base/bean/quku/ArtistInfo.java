/*
 * Holds an artist as a BaseQukuItem of type artist, with avatar, biography, region and song,
 * album, MV and follower counts. Song and album counts arrive either as ints or as text parsed
 * with a fallback.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.StringUtils;

public class ArtistInfo extends BaseQukuItem {
    private String type2;

    private String artistName;

    private String avatar;

    private String avatarUrl;

    private String bio;

    private String genre;

    private long artistId;

    private String region;

    private String intro;

    private String subtitle3;
    private String alias;
    private String country;
    private String info;

    private int songCount;

    private int albumCount;

    private int mvCount;

    private int followCount;

    public ArtistInfo() {
        super("artist");
        // Song and album counts start at -1, but the String setters below use 0, not -1, as their
        // fallback.
        this.songCount = -1;
        this.albumCount = -1;
        this.type2 = null;
        this.avatar = null;
        this.bio = null;
        this.mvCount = 0;
        this.followCount = 0;
        // This writes type2, not the base item type, so the type set by super stays artist.
        setType("3");
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setSubtitle(String subtitle) {
        // Stored in subtitle3; the base subtitle field is not touched.
        this.subtitle3 = subtitle;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setType(String type) {
        this.type2 = type;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setAlbumCount(String albumCount) {
        this.albumCount = StringUtils.parseIntOrDefault(albumCount, 0);
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = StringUtils.parseIntOrDefault(songCount, 0);
    }

    public void setArtistName(String artist) {
        this.artistName = artist;
    }
}
