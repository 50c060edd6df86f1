/*
 * A radio entry of item type radio with its own int type, url and listen count.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

public class RadioInfo extends BaseQukuItem {

    private int type3 = 0;

    public long timestamp;

    private int rank = -1;

    private String url = null;

    private int listenCount = 0;

    private String description = "";

    public RadioInfo() {
        super("radio");
    }

    public int getType() {
        // Returns the int type3, not the base type string radio.
        return this.type3;
    }

    public void setListenCount(String cnt) {
        // Same pattern as BaseQukuItemList: the count is reset to 0 first, and a failed parse is
        // dropped silently.
        this.listenCount = 0;
        if (TextUtils.isEmpty(cnt)) {
            return;
        }
        try {
            this.listenCount = StringUtils.parseIntOrZero(cnt);
        } catch (Exception ex) {
        }
    }

    public void setType(int type) {
        this.type3 = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
