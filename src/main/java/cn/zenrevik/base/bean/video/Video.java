/*
 * Holds one music video as a plain Serializable bean: seventeen private fields, each with a getter
 * and a setter, plus the public recentlyPlayTs that callers set directly. No accessor checks or
 * converts anything. Each setter stores what it is given, null included; text fields start null
 * and numbers start at 0.
 */
package cn.zenrevik.base.bean.video;

import java.io.Serializable;

/** A music video as the video lists and the recently-played list keep it. */
public class Video implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class's fields and members.
     * Adding, removing or retyping any field here changes it, and videos serialized with the old
     * shape then fail to read back with an InvalidClassException.
     */
    private long id;
    private String title;
    private String img;
    private String url;
    /**
     * duration, commentCount and playCount are int, so a value above Integer.MAX_VALUE cannot be
     * held and must be converted before the setter is called.
     */
    private int duration;
    private int commentCount;
    private int playCount;
    private String source;
    private String userName;
    private String userHeadPic;
    private String rate;
    private String extra;
    /**
     * systemPlayTime and recentlyPlayTs are separate fields, and setting one leaves the other
     * unchanged.
     */
    private long systemPlayTime;
    private String searchKeyword;
    private String searchSnum;
    private String searchNo;
    private String searchMode;
    /** When the video was last played (ms); the recently-played list orders by it. */
    public long recentlyPlayTs;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getSystemPlayTime() {
        return systemPlayTime;
    }

    public void setSystemPlayTime(long systemPlayTime) {
        this.systemPlayTime = systemPlayTime;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getSearchSnum() {
        return searchSnum;
    }

    public void setSearchSnum(String searchSnum) {
        this.searchSnum = searchSnum;
    }

    public String getSearchNo() {
        return searchNo;
    }

    public void setSearchNo(String searchNo) {
        this.searchNo = searchNo;
    }

    public String getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }
}
