/*
 * Abstract base for a named, sortable section of BaseQukuItem entries. The item list exists from
 * construction, so add and count calls never meet a null list.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseOnlineSection implements Serializable {

    private List<BaseQukuItem> items = new ArrayList<>();

    private String name = null;

    private int sort = 0;

    private String desc;

    public void addItem(BaseQukuItem item) {
        this.items.add(item);
    }

    public void addItems(List<MusicInfo> items) {
        // Appends a list of MusicInfo items in their order; duplicates are kept.
        this.items.addAll(items);
    }

    public String getDesc() {
        return this.desc;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public List<BaseQukuItem> getItems() {
        // Returns the live list, so changes made through it change the section.
        return this.items;
    }

    public String getName() {
        return this.name;
    }

    public int getSort() {
        return this.sort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
