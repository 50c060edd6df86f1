/*
 * Holds one recommendation entry, from id, name and title through type, pay, station and status to
 * image, sort order and an extra string; every field is filled through a setter and read back only
 * through toString.
 */
package app.model3;

public final class RecommendInfo2 {
    private int id;
    private String name;
    private String title;
    private int type;
    private String url;
    private int pay;
    private int station;
    private int status;
    private String img;
    private int sort;
    private String extra;
    /**
     * The output is labelled RecommendInfo and lists every field except extra, e.g. id 5 named "a"
     * starts as RecommendInfo{id=5, name='a', and any string never set prints as null.
     */
    @Override
    public String toString() {
        return "RecommendInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", pay=" + pay +
                ", station=" + station +
                ", status=" + status +
                ", img='" + img + '\'' +
                ", sort=" + sort +
                '}';
    }

    public final void setId(int i) {
        id = i;
    }

    public final void setImg(String str) {
        img = str;
    }


    public final void setName(String str) {
        name = str;
    }

    public final void setPay(int i) {
        pay = i;
    }

    public final void setSort(int i) {
        sort = i;
    }

    public final void setStation(int i) {
        station = i;
    }

    public final void setStatus(int i) {
        status = i;
    }

    public final void setExtra(String str) {
        extra = str;
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final void setType(int i) {
        type = i;
    }

    public final void setUrl(String str) {
        url = str;
    }
}
