/*
 * Holds one tag: its name, sort order, count, image, status and a list of EvbeVikChildTagInfo
 * children, all written through final setters.
 */
package cn.zenrevik.base.bean.evbevik;

import java.io.Serializable;
import java.util.List;

public final class EvbeVikTagInfo implements Serializable {
    private String name;
    private int sortOrder;
    private int count;
    private String img;
    private int status;
    private List<EvbeVikChildTagInfo> children;

    public final void setChildren(List<EvbeVikChildTagInfo> children) {
        // The list is stored by reference, so later changes the caller makes to it show through
        // this tag; null is accepted.
        this.children = children;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setImg(String img) {
        this.img = img;
    }
}
