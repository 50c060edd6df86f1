package cn.zenrevik.base.bean.evbevik;

import java.io.Serializable;

/**
 * A child tag held in EvbeVikTagInfo.children. The class is final, and its fields can only be
 * written through the setters.
 */
public final class EvbeVikChildTagInfo implements Serializable {
    private String name;
    private int sortOrder;
    private int tagId;

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
