package app.model;

import cn.zenrevik.base.bean.skin.DressUpCommonConfig;
import cn.zenrevik.base.bean.skin.SkinInfoForLite;

import java.util.List;

/**
 * Groups a list of setting items with skin info, a dress-up config and string tags, each stored
 * and returned exactly as given.
 */
public final class SkinBundle {
    private List<? extends SettingItem> items;
    private SkinInfoForLite skinInfo;
    private DressUpCommonConfig dressUpConfig;
    private List<String> tags;

    public final DressUpCommonConfig getDressUpConfig() {
        return this.dressUpConfig;
    }

    public final SkinInfoForLite getSkinInfo() {
        return this.skinInfo;
    }

    public final List<String> getTags() {
        return this.tags;
    }

    public final List<SettingItem> getItems() {
        // Unchecked cast: a list that was set with a SettingItem subtype comes back as the same
        // list object, typed as List<SettingItem>.
        return (List<SettingItem>) this.items;
    }

    public final void setDressUpConfig(DressUpCommonConfig dressUpConfig) {
        this.dressUpConfig = dressUpConfig;
    }

    public final void setSkinInfo(SkinInfoForLite skinInfo) {
        this.skinInfo = skinInfo;
    }

    public final void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Accepts a list of any SettingItem subtype; a null value is stored as is.
     */
    public final void setItems(List<? extends SettingItem> items) {
        this.items = items;
    }
}
