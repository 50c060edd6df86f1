/*
 * Holds a song list of item type Songlist with creator, source, tag and count details, filled by
 * setters. getPlayCount and getIntroduction are the only getters it adds.
 */
package cn.zenrevik.base.bean.quku;

import androidx.annotation.Nullable;

/**
 * A song list. Cover, status and play count are kept in this class's own fields instead of
 * the inherited ones; the lyric is kept in both.
 */
public class SongListInfo extends BaseQukuItemList {
    public long songListId;

    private String info;

    private String uname;

    private String tagNames;

    private int status2;

    private int collectCount;

    private int orderType;

    /**
     * Starts at 0 explicitly; the other counts start at the int default, which is also 0.
     */
    private int favorCnt = 0;

    private int playCount3;

    private int songListCount;

    private long createTime;

    private String lyric2;

    private String sourceName;

    private String typeName;

    private String sourceType;

    private String uid;

    private String coverUrl2;

    private String introduction;

    private String creatorAvatar;

    private String creatorName;

    @Nullable
    public String getIntroduction() {
        return this.introduction;
    }

    public int getPlayCount() {
        // Reads playCount3, so a play count stored in the base playCount field is not seen here.
        return this.playCount3;
    }

    public SongListInfo() {
        super("Songlist");
        // Every new song list gets this summary through the inherited setter; a later setSummary
        // replaces it.
        setSummary("8");
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    public void setFavorCnt(int favorCnt) {
        this.favorCnt = favorCnt;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPlayCount(int playCount) {
        this.playCount3 = playCount;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setSongListCount(int songListCount) {
        this.songListCount = songListCount;
    }

    public void setCoverUrl(String coverUrl) {
        // Writes coverUrl2, not the coverUrl field of BaseQukuItemList.
        this.coverUrl2 = coverUrl;
    }

    public void setIntroduction(@Nullable String introduction) {
        this.introduction = introduction;
    }

    public void setStatus(int status) {
        this.status2 = status;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    @Override
    public String toString() {
        // Prints only uid, uname, favorCnt, info and songListCount; a fresh list shows favorCnt=0
        // and songListCount=0.
        return "SongListInfo{uid='" + this.uid + '\'' + ", uname='" + this.uname + '\'' + ", favorCnt=" + this.favorCnt + ", info='" + this.info + '\'' + ", songListCount=" + this.songListCount + '}';
    }

    /**
     * This stores the lyric in lyric2 and in the base lyric field.
     */
    @Override
    public void setLyric(String lyric2) {
        this.lyric2 = lyric2;
        super.setLyric(lyric2);
    }

}
