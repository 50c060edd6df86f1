/*
 * A model naming an asset path inside the current skin. toString appends the current skin's
 * version key, or skin=null when no skin is active, for example SkinAssetPath[skin=null,
 * path='bg.png].
 */
package app.skin.glide;

import androidx.annotation.NonNull;

import app.ui.SkinUtils;
import cn.zenrevik.autolite.mode.skin.KwSkinManager;
import cn.zenrevik.base.bean.skin.SkinInfoForLite;

public class SkinAssetPath {
    private final String path;

    public SkinAssetPath(String path) {
        this.path = path;
    }

    @NonNull
    @Override
    public String toString() {
        SkinInfoForLite skinInfoForLite = KwSkinManager.INSTANCE.getCurrentSkin();
        if (skinInfoForLite == null) {
            return "SkinAssetPath[skin=null, path='" + path + "]";
        }
        return "SkinAssetPath[skin="+ SkinUtils.INSTANCE.getSkinVersionKey(skinInfoForLite)
                +", path='" + path + "]";
    }

    public String getPath() {
        return path;
    }
}
