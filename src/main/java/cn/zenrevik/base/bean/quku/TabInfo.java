/*
 * A child list of item type tab with a position that starts at 0.
 */
package cn.zenrevik.base.bean.quku;

public class TabInfo extends BaseQukuItemList {

    private int position = 0;

    public TabInfo() {
        super("tab");
    }
}
