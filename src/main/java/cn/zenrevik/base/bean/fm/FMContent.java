/*
 * Holds one FM channel entry with its current program, filled field by field through setters. Only
 * the stream url and the name can be read back directly; toString prints every field.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

public class FMContent implements Serializable {
    private int listenerCount;
    private String hz;
    private String programName;
    private int locationId;
    private String name;
    private String pic;
    /**
     * This is an int here, while FmInfo keeps the same field as a String.
     */
    private int programCompere;
    private int categoryId;
    private String url;
    private int programId;
    private String channelId;

    public String getUrl() {
        // Returns null until setUrl has been called.
        return url;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public void setListenerCount(int listenerCount) {
        this.listenerCount = listenerCount;
    }

    public String getName() {
        return name;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProgramCompere(int programCompere) {
        this.programCompere = programCompere;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints all eleven fields in declaration order. String fields are wrapped in single
        // quotes and int fields are not, so a fresh instance shows listenerCount=0 next to
        // hz='null'.
        return "FMContent{" +
                "listenerCount=" + listenerCount +
                ", hz='" + hz + '\'' +
                ", programName='" + programName + '\'' +
                ", locationId=" + locationId +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", programCompere=" + programCompere +
                ", categoryId=" + categoryId +
                ", url='" + url + '\'' +
                ", programId=" + programId +
                ", channelId='" + channelId + '\'' +
                '}';
    }
}
