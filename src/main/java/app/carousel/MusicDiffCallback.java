/*
 * Supplies DiffUtil with the sizes of an old and a new Music list and with per-position
 * comparisons between them, so the difference between the lists can be computed. A null list is
 * reported as size zero.
 */
package app.carousel;

import androidx.recyclerview.widget.DiffUtil;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public final class MusicDiffCallback extends DiffUtil.Callback {
    private final List<Music> oldList;
    private final List<Music> newList;

    public MusicDiffCallback(List<Music> oldList, List<Music> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // If either list is null, no pair of positions can be matched as the same item.
        if (oldList == null || newList == null) return false;
        Music newMusic = newList.get(newItemPosition);
        Music oldMusic = oldList.get(oldItemPosition);
        // Item identity is left to isSameSong, called on the new entry. A null new entry always
        // counts as a different item.
        return newMusic != null && newMusic.isSameSong(oldMusic);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Music newMusic = (newList != null) ? newList.get(newItemPosition) : null;
        Music oldMusic = (oldList != null) ? oldList.get(oldItemPosition) : null;
        if (newMusic != null && oldMusic != null) {
            return oldMusic.isSameSong(oldMusic);
        }
        return false;
    }
}
