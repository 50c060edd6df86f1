/*
 * Base for all catalog entries (songs, albums, artists, lists, radios and the like). It holds an
 * id, a type string and name, artist, picture, share and lyric data. Subclasses pass their type to
 * the one-argument constructor. Many subclasses override getName/setName or the picture getters to
 * keep values in their own fields, so a value set on a subclass may not be visible in the base
 * field.
 */
package cn.zenrevik.base.bean.quku;

import android.graphics.Bitmap;

import cn.zenrevik.base.util.StringUtils;

import java.io.Serializable;

public class BaseQukuItem implements Serializable {

    /**
     * Starts at -1 under both constructors.
     */
    private int status = -1;

    private boolean hidden = false;

    private int sort = 0;

    private long id = 0L;

    private String source = null;

    private String artist = null;

    private String name = null;

    private String singer = null;

    private BaseQukuItemList parentList = null;

    private String subtitle = null;

    private String desc = null;

    private String lyricUrl = null;

    private String album = null;

    private String shareTitle = null;

    private String lyric = null;

    private String type;

    private String language = null;

    private String extra = null;

    private String tags = null;

    private int playCount = 0;

    /** When the item was last played (ms), as the recently-played lists keep it. */
    public long recentPlayTime;

    private boolean favorite = false;

    private String picUrl;

    private String smallPicUrl;

    private String bigPicUrl;

    private String shareUrl;

    /**
     * Public and starts true; the no-arg constructor assigns it again.
     */
    public boolean playable = true;

    private Bitmap cover = null;

    // Only numeric ids are taken over
    public void setId(String id) {
        // A rejected id leaves the field unchanged, which is 0 on a new item. The parse runs only
        // after the numeric check passes.
        if (StringUtils.isNumeric(id)) {
            this.id = StringUtils.parseLongOrZero(id);
        }
    }

    public String getDesc() {
        return this.desc;
    }

    public long getId() {
        return this.id;
    }

    public String getArtist() {
        return this.artist;
    }

    /**
     * MusicInfo overrides this and falls back to it only when its own value is null.
     */
    public String getPicUrl() {
        return this.picUrl;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getBigPicUrl() {
        return this.bigPicUrl;
    }

    public String getSmallPicUrl() {
        return this.smallPicUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public BaseQukuItem() {
        // Assigns the same defaults the field initializers already give, plus the type base.
        // SearchDirectInfo uses this constructor and so has type base.
        this.type = "base";
        this.sort = 0;
        this.id = 0L;
        this.singer = null;
        this.name = null;
        this.artist = null;
        this.source = null;
        this.subtitle = null;
        this.shareTitle = null;
        this.parentList = null;
        this.album = null;
        this.desc = null;
        this.lyricUrl = null;
        this.language = null;
        this.tags = null;
        this.extra = null;
        this.playCount = 0;
        this.lyric = null;
        this.playable = true;
        this.status = -1;
        this.favorite = false;
        this.hidden = false;
        this.cover = null;
    }

    public BaseQukuItem(String type) {
        // Sets only the type. Every other field keeps its initializer value, which equals what the
        // no-arg constructor assigns, so both constructors give the same defaults apart from type.
        this.type = type;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLyric(String lrc) {
        this.lyric = lrc;
    }

    @Override
    public String toString() {
        // Prints only id, type and name, and reads the base name field directly. A subclass whose
        // setName writes elsewhere therefore prints null; for example, a MusicInfo named through
        // setName shows name='null'.
        return "BaseQukuItem{id=" + this.id + ", qukuItemType='" + this.type + '\'' + ", name='" + this.name + '\'' + '}';
    }
}
