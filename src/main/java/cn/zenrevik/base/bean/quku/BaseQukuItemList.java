/*
 * A BaseQukuItem that holds child items. Name, category, summary and listen count live in this
 * class's own fields. Both constructors create the item list, so getItems never returns null.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

public class BaseQukuItemList extends BaseQukuItem {
    private String name2 = null;

    private String category = null;

    private String summary = null;

    private String coverUrl = null;

    private List<BaseQukuItem> items = null;

    private int listenCount = 0;

    public BaseQukuItemList() {
        super("list");
        this.items = new ArrayList<>();
    }

    public BaseQukuItemList(String type) {
        super(type);
        this.items = new ArrayList<>();
    }

    public String getSummary() {
        return this.summary;
    }

    @Override
    public String getName() {
        // Reads name2, not the base name, so the base toString shows name='null' for lists.
        return this.name2;
    }

    public void setListenCount(String cnt) {
        // The count is reset first, so empty input or a failed parse leaves 0 rather than an
        // earlier value. For example, setListenCount("12") followed by setListenCount("") ends at
        // 0.
        this.listenCount = 0;
        if (TextUtils.isEmpty(cnt)) {
            return;
        }
        try {
            this.listenCount = StringUtils.parseIntOrZero(cnt);
        } catch (Exception ex) {
            // The failure is only logged, and the count stays at 0.
            Logger2.i("BaseQukuItemList", " m:setListenCnt " + ex.getMessage());
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void setName(String name) {
        this.name2 = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<BaseQukuItem> getItems() {
        // Returns the live list, so changes made through it change this list's children.
        return this.items;
    }
}
