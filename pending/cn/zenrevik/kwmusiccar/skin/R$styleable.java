/*
 * Pairs each attribute-set array with index constants that give an attribute's position within
 * that array, so the name prefix before the underscore picks the array and the constant picks the
 * slot. Every array lists its values in ascending order, and several values equal constants in
 * R$attr. For example, SkinEnableHelper_enableSkin is 0 and SkinEnableHelper[0] equals
 * R$attr.enableSkin. Reordering or inserting an array entry shifts these positions, so every index
 * constant with that prefix must change with it.
 */
package cn.zenrevik.kwmusiccar.skin;

public final class R$styleable {
    /**
     * 文字大小和粗细。
     */
    public static final int FontCompatTextView_textSizeAndWeight = 0x00000000;
    /**
     * 粗细。
     */
    public static final int FontCompatTextView_textWeight = 0x00000001;
    /**
     * 类型。
     */
    public static final int FontCompatTextView_type = 0x00000002;
    /**
     * 背景。
     */
    public static final int SkinBackgroundHelper_android_background = 0x00000000;
    /**
     * Tint着色。
     */
    public static final int SkinBackgroundHelper_android_backgroundTint = 0x00000001;
    /**
     * 文字大小和粗细。
     */
    public static final int SkinCompatButton_textSizeAndWeight = 0x00000000;
    public static final int SkinCompatImageView_android_src = 0x00000000;
    public static final int SkinCompatImageView_android_tint = 0x00000001;
    /**
     * 图片资源。
     */
    public static final int SkinCompatImageView_srcCompat = 0x00000002;
    /**
     * Tint着色。
     */
    public static final int SkinCompatImageView_tint = 0x00000003;
    public static final int SkinCompatProgressBar_android_indeterminateDrawable = 0x00000000;
    public static final int SkinCompatProgressBar_android_progressDrawable = 0x00000001;
    /**
     * These index constants are not declared in array order; drawableTop is slot 1, drawableBottom
     * slot 2, and drawableLeft slot 3, and only the numeric value decides the slot.
     */
    public static final int SkinCompatTextHelper_android_drawableBottom = 0x00000002;
    public static final int SkinCompatTextHelper_android_drawableEnd = 0x00000006;
    /**
     * 文本Drawable。
     */
    public static final int SkinCompatTextHelper_android_drawableLeft = 0x00000003;
    /**
     * 文本Drawable。
     */
    public static final int SkinCompatTextHelper_android_drawableRight = 0x00000004;
    public static final int SkinCompatTextHelper_android_drawableStart = 0x00000005;
    /**
     * 文本Drawable着色。
     */
    public static final int SkinCompatTextHelper_android_drawableTint = 0x00000007;
    public static final int SkinCompatTextHelper_android_drawableTop = 0x00000001;
    /**
     * 文本外观。
     */
    public static final int SkinCompatTextHelper_android_textAppearance = 0x00000000;
    /**
     * 是否启用换肤。
     */
    public static final int SkinEnableHelper_enableSkin = 0x00000000;
    public static final int SkinMaterialShapeableImageView_strokeColor = 0x00000000;
    public static final int SkinTextAppearance_android_shadowColor = 0x00000005;
    public static final int SkinTextAppearance_android_shadowDx = 0x00000006;
    public static final int SkinTextAppearance_android_shadowDy = 0x00000007;
    public static final int SkinTextAppearance_android_shadowRadius = 0x00000008;
    /**
     * 文本颜色。
     */
    public static final int SkinTextAppearance_android_textColor = 0x00000003;
    /**
     * 文本颜色Hint。
     */
    public static final int SkinTextAppearance_android_textColorHint = 0x00000004;
    /**
     * 文本大小。
     */
    public static final int SkinTextAppearance_android_textSize = 0x00000000;
    public static final int SkinTextAppearance_android_textStyle = 0x00000002;
    public static final int SkinTextAppearance_android_typeface = 0x00000001;
    /**
     * 文本全大写。
     */
    public static final int SkinTextAppearance_textAllCaps = 0x00000009;
    /**
     * Index 0 holds the same value as R$attr.textSizeAndWeight, index 1 R$attr.textWeight and
     * index 2 R$attr.type, which matches the three FontCompatTextView_ constants.
     */
    public static final int[] FontCompatTextView = {
        0x7f030497, 0x7f030499, 0x7f0304df
    };
    public static final int[] SkinBackgroundHelper = {
        0x010100d4, 0x0101046b
    };
    public static final int[] SkinCompatButton = {
        0x7f030497
    };
    /**
     * Slots 2 and 3 equal R$attr.srcCompat and R$attr.tint, while slots 0 and 1 sit apart from
     * them and are reached through SkinCompatImageView_android_src and
     * SkinCompatImageView_android_tint.
     */
    public static final int[] SkinCompatImageView = {
        0x01010119, 0x01010121, 0x7f030406, 0x7f0304b0
    };
    public static final int[] SkinCompatProgressBar = {
        0x0101013b, 0x0101013c
    };
    /**
     * Eight entries, so valid SkinCompatTextHelper_ indexes run from 0 to 7; drawableTint uses the
     * last slot, 7.
     */
    public static final int[] SkinCompatTextHelper = {
        0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392,
        0x01010393, 0x010104d6
    };
    public static final int[] SkinEnableHelper = {
        0x7f030184
    };
    /**
     * Single entry equal to R$attr.strokeColor, which is why
     * SkinMaterialShapeableImageView_strokeColor is 0.
     */
    public static final int[] SkinMaterialShapeableImageView = {
        0x7f030421
    };
    /**
     * Ten entries; the final one equals R$attr.textAllCaps, which is why
     * SkinTextAppearance_textAllCaps is 9 while the other constants use slots 0 through 8.
     */
    public static final int[] SkinTextAppearance = {
        0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x01010161,
        0x01010162, 0x01010163, 0x01010164, 0x7f030458
    };

    private R$styleable() {}
}
