/*
 * Wraps a list of OrderBean items, settable only.
 */
package app.model3;

import java.util.List;

public final class ShelfInfo {
    private List<OrderBean> items;

    public final void setItems(List<OrderBean> orderBeans) {
        items = orderBeans;
    }
}
