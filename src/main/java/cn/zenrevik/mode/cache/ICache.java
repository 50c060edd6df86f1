package cn.zenrevik.mode.cache;

import java.io.Serializable;

/**
 * A clearable, selectable cache entry; implementations must be serializable.
 */
public interface ICache extends Serializable {

    void clear();

    ICache setSize(long size);

    String getName();

    long getSize();

    boolean isChecked();

    boolean isSelectable();

    void setChecked(boolean checked);

}
