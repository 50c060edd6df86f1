/*
 * Holds a named recommendation list with a time and a total. sort and count are marked deprecated
 * but can still be set, and every field starts at its Java default.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

public class CarRecListInfo implements Serializable {

    private long time;
    private String name;
    @Deprecated
    private int sort;
    @Deprecated
    private int count;
    private int total;

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
