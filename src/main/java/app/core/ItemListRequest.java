/*
 * Holds a named list of ItemInfo records, each a set of public string and number fields, and
 * reports no event.
 */
package app.core;

import java.util.List;

public class ItemListRequest extends BaseRequest {
    private List<ItemInfo> items;
    private String name;
    /**
     * This page starts at 1 and has no setter; it is separate from the inherited pageNo, which
     * starts at 0.
     */
    private int page = 1;

    public static class ItemInfo {
        public String author;
        public String cover;
        public int count;
        public long createTime;
        public long duration;
        public long updateTime;
        public String id;
        public String title;
        public String description;
    }

    public List<ItemInfo> getItems() {
        return this.items;
    }

    public String getName() {
        return this.name;
    }

    public int getPage() {
        return this.page;
    }

    public void setItems(List<ItemInfo> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }
}
