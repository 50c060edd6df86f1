/*
 * A mutable holder of a resource id whose key prefixes that id with the current skin's id and
 * name.
 */
package app.skin.glide;

import cn.zenrevik.autolite.mode.skin.KwSkinManager;

/**
 * 皮肤资源id
 */
public class SkinResourceId {
    private int mResId;

    /**
     * 获取皮肤前辍
     */
    public String getSkinPrefix() {
        KwSkinManager skinManager = KwSkinManager.INSTANCE;
        long id = skinManager.getCurrentSkinId();
        String name = skinManager.getCurrentSkinName();
        return id + name;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int resId) {
        mResId = resId;
    }

    /**
     * 返回获取skin的key
     *
     * @return key
     */
    public String getKey() {
        // Recomputed on every call; for example, skin id 3, name night and resId 42 give
        // "3night42". resId is 0 until setResId is called.
        return getSkinPrefix() + mResId;
    }

    @Override
    public String toString() {
        return "SkinResourceId " + getKey();
    }
}
