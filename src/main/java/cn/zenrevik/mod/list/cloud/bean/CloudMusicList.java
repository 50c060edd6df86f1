/*
 * Holds one cloud playlist's metadata as a Serializable bean. Its getters and setters are plain
 * field access with no validation or null checks.
 */
package cn.zenrevik.mod.list.cloud.bean;

import java.io.Serializable;

public class CloudMusicList implements Serializable {

    /**
     * Starts as "UNKNOWN" until setType is called; every other field starts at its Java default,
     * such as 0, false or null.
     */
    private String type = "UNKNOWN";
    private int sourceType;
    private String tags;
    private String image;
    private String title;
    private String info;
    private long listId;
    private long createTime;
    private long modifyTime;
    private int ver;
    private int musicNum;
    private String localType;
    private boolean pending = false;
    /**
     * Set and read only through setPosition and getPosition, and not printed by toString.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public String getImage() {
        return image;
    }

    public long getListId() {
        return listId;
    }

    public int getMusicNum() {
        return musicNum;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getVer() {
        return ver;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    public void setMusicNum(int musicNum) {
        this.musicNum = musicNum;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Prints id, version, type, tags, image, title, creation time, song count, info and local
     * type. sourceType, modifyTime, pending and position are left out. Null strings print as
     * 'null'.
     */
    @Override
    public String toString() {
        return "CloudMusicList{" +
                "listId=" + listId +
                ", ver=" + ver +
                ", type='" + type + '\'' +
                ", tags='" + tags + '\'' +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", createTime=" + createTime +
                ", musicNum=" + musicNum +
                ", info='" + info + '\'' +
                ", localType='" + localType + '\'' +
                '}';
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

}
