/*
 * Callbacks about a ListItem at a list position: selection changed, moved, deleted or updated.
 */
package app.ui.list;

import setting.ListItem;

public interface ItemActionListener {
    void onSelectionChanged(int position, ListItem item, boolean selected);

    void onItemMoved(int position, ListItem item);

    void onItemDeleted(int position, ListItem item);

    void onItemUpdated(int position, ListItem item);
}
