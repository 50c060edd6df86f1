/*
 * Adapter for a checkable list of ICache entries that shows each entry's name, formatted size and
 * check mark on top of ClickableAdapter. setItems copies the entries into the adapter's own list
 * and redraws. The entry at position 0 acts as a header, and updateHeaderChecked keeps its flag in
 * step with the other entries. setAllChecked sets every entry's flag at once.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.autolite.R;
import android.text.format.Formatter;
import cn.zenrevik.mode.cache.ICache;

import java.util.ArrayList;
import java.util.List;

public class CacheAdapter extends ClickableAdapter {
    /**
     * Never null. setItems clears and refills this list instead of replacing it, and getItems
     * hands out this same live list.
     */
    private List<ICache> items = new ArrayList<>();

    private Context context;
    public CacheAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        CacheViewHolder holder = (CacheViewHolder) viewHolder;
        ICache cacheModel = getItem(position);
        holder.itemView.setTag(position);
        holder.nameView.setText(cacheModel.getName());
        // Turns the byte count into a readable size string, which is shown after a dash separator.
        String size = Formatter.formatFileSize(context, cacheModel.getSize());
        holder.sizeView.setText(" - " +size);
        // The selected state of the check view carries the entry's checked flag.
        holder.checkView.setSelected(cacheModel.isChecked());
    }

    public ICache getFirstItem() {
        // Returns null on an empty list, which makes updateHeaderChecked return early.
        return items.size()==0?null:items.get(0);
    }

    public void setAllChecked(boolean select) {
        for(ICache item:items) {
            item.setChecked(select);
        }
        notifyDataSetChanged();
    }
    /**
     * A false value clears a checked header and redraws only row 0.
     */
    public void updateHeaderChecked(boolean select) {
        ICache headerItem = getFirstItem();
        if (headerItem == null) {
            return;
        }
        if (!select) {
            if (headerItem.isChecked()) {
                headerItem.setChecked(false);
                notifyItemChanged(0);
            }
            return;
        }

        // Checks the header only when every entry, the header included, is selectable or already
        // checked. For example, with [header, A selectable, B unchecked and not selectable], the
        // loop returns at B and the header stays as it was.
        for(ICache item:items) {
            if(item.isSelectable() || item.isChecked()) {
                continue;
            }
            return;
        }
        if (!headerItem.isChecked()) {
            headerItem.setChecked(true);
            notifyItemChanged(0);
        }
    }

    public void setItems(List<ICache> items) {
        this.items.clear();
        if(items!=null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<ICache> getItems() {
        return items;
    }

    public ICache getItem(int position) {
        // Throws for a position outside the list; there is no null fallback.
        return items.get(position);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CacheViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the context given at construction, not the parent's context.
        return new CacheViewHolder(LayoutInflater.from(context).inflate(R.layout.download_section_item, viewGroup, false));
    }

    public static class CacheViewHolder extends ClickableViewHolder {
        protected TextView nameView;
        protected TextView sizeView;
        private ImageView checkView;

        public CacheViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.section_item_name);
            sizeView = (TextView) itemView.findViewById(R.id.section_item_size);
            checkView = (ImageView) itemView.findViewById(R.id.section_item_check);
        }
    }
}
