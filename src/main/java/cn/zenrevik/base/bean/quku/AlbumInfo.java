/*
 * Holds an album as a BaseQukuItem of type album, with cover, publisher, release and paid/free
 * details. Rank and sort order can arrive as text and are parsed here into ints with a fixed
 * fallback.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.StringUtils;

public class AlbumInfo extends BaseQukuItem {

    private String artistName;

    private String copyright = null;

    private String cover;

    private String subtitle;

    private String company;

    private String releaseDate;

    private long publishTime;

    private String note;

    /**
     * The only public field here; it starts at 0.
     */
    public long duration;

    private String genre;

    private boolean isPaid = false;

    private boolean isFree = false;

    private long listenCount;

    private boolean isHot;

    private String language;

    private long updateTime;

    /**
     * Separate from BaseQukuItem's private tags. The setTags override writes only this field, so
     * the base field stays null.
     */
    private String tags = null;

    public String getTags() {
        return this.tags;
    }

    private int rank = -1;

    private String categoryId = null;

    /**
     * Starts at -1, while setSortOrder(String) falls back to 0, not -1, for text it cannot parse.
     */
    private int sortOrder = -1;

    public boolean isPaidStatus() {
        return this.isPaid;
    }

    public boolean isFree() {
        return this.isFree;
    }

    /**
     * isPaid and isPaidStatus read the same field, and setPaid and setPaidStatus both write it.
     */
    public boolean isPaid() {
        return this.isPaid;
    }

    public long getPublishTime() {
        return this.publishTime;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public AlbumInfo() {
        // The item type is fixed to album. The default category id goes through setCategoryId, so
        // a later call replaces it.
        super("album");
        setCategoryId("13");
    }

    public void setArtistName(String artist) {
        this.artistName = artist;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setCover(String coverUrl) {
        this.cover = coverUrl;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setListenCount(long listenCnt) {
        this.listenCount = listenCnt;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPaidStatus(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setRank(String rank) {
        // Text the parser rejects gives -1, the same value the field starts with.
        this.rank = StringUtils.parseIntOrDefault(rank, -1);
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setSortOrder(String sortOrder) {
        // The fallback here is 0, unlike the field's -1 initial value and rank's -1 fallback.
        this.sortOrder = StringUtils.parseIntOrDefault(sortOrder, 0);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSortOrder(int sort) {
        this.sortOrder = sort;
    }

    @Override
    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public String getCover() {
        return this.cover;
    }
}
