/*
 * Groups several BillboardInfo charts under one title. It has no constructor of its own, so it
 * takes the list type from BaseQukuItemList.
 */
package cn.zenrevik.base.bean.quku;

import java.util.List;

public
class BillboardInfoV2 extends BaseQukuItemList {
    private List<BillboardInfo> billboards;
    private String title;

    public void setBillboards(List<BillboardInfo> billboards) {
        this.billboards = billboards;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
