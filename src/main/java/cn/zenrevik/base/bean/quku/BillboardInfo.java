/*
 * A chart, stored as a list of type Billboard, with period, tag, update date, a music list and its
 * own title and subtitle. Its child items are read back as TabInfo tabs through getTabList.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger2;

public class BillboardInfo extends BaseQukuItemList {

    private int trackCount = 0;

    /**
     * Separate from the private sort in BaseQukuItem; setSort writes only this one.
     */
    private int sort;

    private String period;

    private String tag;

    private String updateDate;

    private List<Music> musicList;

    private String picUrl2;

    private String title;

    private String subtitle4;

    public void setSort(int sort) {
        this.sort = sort;
    }

    public BillboardInfo() {
        super("Billboard");
    }

    public void setMusicList(List<Music> list) {
        this.musicList = list;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPicUrl2(String str) {
        this.picUrl2 = str;
    }

    public List<TabInfo> getTabList() {
        List<BaseQukuItem> item = getItems();
        if (item == null || item.size() == 0) {
            // Collections.emptyList is immutable, so callers must not add to the result in this
            // case.
            return Collections.emptyList();
        }
        List<TabInfo> list = new ArrayList<>();
        try {
            int i = 0;
            while (i < item.size()) {
                // A child that is not a TabInfo throws ClassCastException here, which ends the
                // loop, but the tabs cast before it are still returned. For example, children
                // TabInfo, TabInfo, MusicInfo, TabInfo give a list of 2.
                list.add((TabInfo) item.get(i));
                i++;
            }
        } catch (Exception e) {
            Logger2.i("BillboardInfo", " m:getTabList " + e.getMessage());
        }
        return list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle4 = subtitle;
    }
}
