package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an online list: the items of the page, the total count the server reports for
 * the whole list, and the list's name.
 */
public class KwList<T> implements Serializable {

    private List<T> list;

    private int total;

    private String name;

    private int page;

    private int sort;

    public KwList() {
    }

    public KwList(List<T> list) {
        this.list = list;
    }

    public KwList(List<T> list, int total) {
        this.list = list;
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    /** The page's items, as the callers of a song page name them. */
    public List<T> getMusicList() {
        return list;
    }

    /** The number of items on this page (not the total). */
    public int size() {
        return list == null ? 0 : list.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The index of this page in the whole list. */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /** The server's sort order of the list. */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
