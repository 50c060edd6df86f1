/*
 * Holds an FM channel with its current program, a timestamp and the following program as an
 * FmProgramPage.FmProgramItem. Every field is written by a setter, and only toString reads them
 * back.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

public
class FmInfo implements Serializable {
    /**
     * This is a boxed Long, so it stays null until setDateTime is called, unlike the int fields,
     * which start at 0.
     */
    private Long dateTime;
    private int listenerCount;
    private String hz;
    private String programName;
    private int locationId;
    private String name;
    private String pic;
    private String programCompere;
    private int categoryId;
    private String url;
    private int programId;
    private String channelId;
    /**
     * Uses the item type nested in FmProgramPage. FmProgramItem declares no toString, so toString
     * shows Object's form of it (class name and hash code), or null when unset.
     */
    private FmProgramPage.FmProgramItem nextProgram;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public void setListenerCount(int listenerCount) {
        this.listenerCount = listenerCount;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextProgram(FmProgramPage.FmProgramItem nextProgram) {
        this.nextProgram = nextProgram;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProgramCompere(String programCompere) {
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
        // dateTime is quoted like a string, so an unset value prints as dateTime='null'.
        // programCompere is a String here but is printed without quotes.
        return "FmInfo{" +
                "dateTime='" + dateTime + '\'' +
                ", listenerCount=" + listenerCount +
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
                ", nextProgram=" + nextProgram +
                '}';
    }
}
