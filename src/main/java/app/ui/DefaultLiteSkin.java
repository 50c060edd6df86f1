/*
 * Provides a lazily built, process-wide default skin for the lite player style, with cover images
 * resolved through AssetUrls from the def_player_style asset folder. getDefaultSkin builds the
 * skin on its first call using buildCoverImage and stores it in a static cache. Every later call
 * returns that same object.
 */
package app.ui;

import app.display2.AssetUrls;

import cn.zenrevik.base.bean.skin.CoverImage;
import cn.zenrevik.base.bean.skin.SkinInfoForLite;

/**
 * 默认精简皮肤信息
 */
public final class DefaultLiteSkin {

    public static final DefaultLiteSkin INSTANCE = new DefaultLiteSkin();

    private static SkinInfoForLite cachedSkin = null;

    /**
     * Resolves the four cover variants (landscape and portrait, each in dark and light) into asset
     * URLs; it runs only when the cache is empty.
     */
    private final CoverImage buildCoverImage() {
        CoverImage coverImage =  new CoverImage();

        coverImage.setLandscapeDark(AssetUrls.INSTANCE.getAssetUrl("def_player_style/cover/landscape_dark.png"));
        coverImage.setLandscapeLight(AssetUrls.INSTANCE.getAssetUrl("def_player_style/cover/landscape.png"));
        coverImage.setPortraitDark(AssetUrls.INSTANCE.getAssetUrl("def_player_style/cover/portrait_dark.png"));
        coverImage.setPortraitLight(AssetUrls.INSTANCE.getAssetUrl("def_player_style/cover/portrait.png"));

        return coverImage;
    }

    /**
     * 获取默认精简皮肤信息
     *
     * @return SkinInfoForLite 默认精简皮肤信息
     */
    public final SkinInfoForLite getDefaultSkin() {
        SkinInfoForLite defSkin = cachedSkin;
        if(defSkin != null) {
            return defSkin;
        } else {
            CoverImage coverImage = this.buildCoverImage();
            SkinInfoForLite skinInfoForLite = new SkinInfoForLite(
                0L,
                1,
                    "默认",
                "123",
                null,
                false,
                "默认播放器样式",
                0,
                0,
                null,
                coverImage,
                false,
                false,
                0,
                "",
                "",
                false,
                false,
                "",
                "",
                false,
                0,
                false,
                0L,
                0L
            );

            // Caching here lets later calls skip rebuilding, so all callers receive this one
            // shared instance.
            cachedSkin = skinInfoForLite;
            return skinInfoForLite;
        }
    }

    private DefaultLiteSkin() {}
}
