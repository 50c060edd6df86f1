/*
 * Reports a changed item, with a flag telling whether it was added.
 */
package listener;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import events.Listener;

public interface QukuItemListener extends Listener {
    void onItemChanged(BaseQukuItem item, boolean isAdded);
}
