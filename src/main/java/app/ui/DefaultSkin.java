/*
 * Supplies the default skin and the default dress-up message texts, each built lazily on first
 * request and then held in a static cache for reuse. getDefaultSkin combines preview images from
 * buildPreviewImages and cover images from buildCoverImage into one SkinInfoForLite; AssetUrls
 * resolves all of those images under the def_skin asset folder. getDressUpConfig separately caches
 * a DressUpCommonConfig made of fixed Chinese prompt strings. Access goes through the INSTANCE
 * singleton, because the constructor is private.
 */
package app.ui;

import app.display2.AssetUrls;

import cn.zenrevik.base.bean.skin.CoverImage;
import cn.zenrevik.base.bean.skin.DressUpCommonConfig;
import cn.zenrevik.base.bean.skin.LandPortImage;
import cn.zenrevik.base.bean.skin.SkinInfoForLite;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认皮肤信息
 */
public final class DefaultSkin {

    /**
     * Null until the first getDefaultSkin call; after that, every caller gets this one object.
     */
    private static SkinInfoForLite cachedSkin = null;

    /**
     * Kept apart from cachedSkin, so fetching the dress-up texts never forces the skin and its
     * image URLs to be built.
     */
    private static DressUpCommonConfig cachedDressUpConfig = null;

    private final CoverImage buildCoverImage() {
        CoverImage coverImage = new CoverImage();
        AssetUrls assetUrls = AssetUrls.INSTANCE;
        coverImage.setLandscapeDark(assetUrls.getAssetUrl("def_skin/cover/landscape_dark.png"));
        coverImage.setLandscapeLight(assetUrls.getAssetUrl("def_skin/cover/landscape.png"));
        coverImage.setPortraitDark(assetUrls.getAssetUrl("def_skin/cover/portrait_dark.png"));
        coverImage.setPortraitLight(assetUrls.getAssetUrl("def_skin/cover/portrait.png"));
        return coverImage;
    }

    /**
     * Builds six preview URLs per orientation: three light images followed by their three dark
     * counterparts in the same order. Index i therefore pairs with index i+3; for example,
     * landscape1.png sits at 0 and landscape1_dark.png at 3.
     */
    private final LandPortImage buildPreviewImages() {
        List<String> portraitImages;
        LandPortImage landPortImage =  new LandPortImage();
        List<String> landscapeImages = new ArrayList<>();
        AssetUrls assetUrls = AssetUrls.INSTANCE;
        landscapeImages.add(assetUrls.getAssetUrl("def_skin/preview/landscape1.png"));
        landscapeImages.add(assetUrls.getAssetUrl("def_skin/preview/landscape2.png"));
        landscapeImages.add(assetUrls.getAssetUrl("def_skin/preview/landscape3.png"));
        landscapeImages.add(assetUrls.getAssetUrl("def_skin/preview/landscape1_dark.png"));
        landscapeImages.add(assetUrls.getAssetUrl("def_skin/preview/landscape2_dark.png"));
        landscapeImages.add(assetUrls.getAssetUrl("def_skin/preview/landscape3_dark.png"));
        landPortImage.setLandscape(landscapeImages);

        portraitImages = new ArrayList<>();
        portraitImages.add(assetUrls.getAssetUrl("def_skin/preview/portrait1.png"));
        portraitImages.add(assetUrls.getAssetUrl("def_skin/preview/portrait2.png"));
        portraitImages.add(assetUrls.getAssetUrl("def_skin/preview/portrait3.png"));
        portraitImages.add(assetUrls.getAssetUrl("def_skin/preview/portrait1_dark.png"));
        portraitImages.add(assetUrls.getAssetUrl("def_skin/preview/portrait2_dark.png"));
        portraitImages.add(assetUrls.getAssetUrl("def_skin/preview/portrait3_dark.png"));
        landPortImage.setPortrait(portraitImages);

        return landPortImage;
    }

    /**
     * 获取默认皮肤信息
     *
     * @return SkinInfoForLite 默认皮肤信息
     */
    public final SkinInfoForLite getDefaultSkin() {
        SkinInfoForLite skin = cachedSkin;
        if(skin != null) {
            return skin;
        } else {
            // Preview and cover images are resolved only here, on a cache miss; a cache hit skips
            // all AssetUrls lookups.
            LandPortImage landPortImage = this.buildPreviewImages();
            CoverImage coverImage = this.buildCoverImage();

            SkinInfoForLite skinInfoForLite = new SkinInfoForLite(
                0L,
                0,
                "默认皮肤",
                "default",
                null,
                false,
                "默认皮肤",
                0,
                0,
                landPortImage,
                coverImage,
                false,
                Boolean.FALSE,
                0,
                "",
                "",
                Boolean.TRUE,
                Boolean.FALSE,
                "",
                "",
                false,
                0,
                false,
                0L,
                0L
            );

            cachedSkin = skinInfoForLite;
            return skinInfoForLite;
        }
    }

    public final DressUpCommonConfig getDressUpConfig() {
        DressUpCommonConfig config = cachedDressUpConfig;
        if(config != null) {
            return config;
        } else {
            // The third text holds a %d placeholder for the number of free trial days, so it has
            // to be formatted with that count before display.
            DressUpCommonConfig dressUpCommonConfig = new DressUpCommonConfig(
                    "装扮已过期，已恢复默认装扮样式",
                    "试用皮肤已过期，已恢复默认皮肤样式",
                    "该样式为会员权益，领取后可免费试用%d天，是否领取？",
                    "当前皮肤不支持更改日夜模式",
                    "皮肤更新失败，已恢复至默认皮肤",
                    "限免皮肤已过期，已恢复默认皮肤样式",
                    "立即使用",
                    "装扮升级成功",
                    "装扮已失效，已恢复默认装扮样式");
            cachedDressUpConfig = dressUpCommonConfig;
            return dressUpCommonConfig;
        }
    }

    private DefaultSkin() {}

    /**
     * The only instance; both getters are instance methods, yet they share the static caches
     * above.
     */
    public static final DefaultSkin INSTANCE = new DefaultSkin();
}
