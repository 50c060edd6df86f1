/*
 * Holds integer attribute identifiers for the skin module; several values reappear as entries in
 * the R$styleable arrays, so the two classes must stay in step.
 */
package cn.zenrevik.kwmusiccar.skin;

public final class R$attr {
    /**
     * 是否启用换肤。
     */
    public static final int enableSkin = 0x7f030184;
    /**
     * 图片资源。
     */
    public static final int srcCompat = 0x7f030406;
    public static final int strokeColor = 0x7f030421;
    /**
     * 是否全大写。
     */
    public static final int textAllCaps = 0x7f030458;
    public static final int textSizeAndWeight = 0x7f030497;
    /**
     * 粗细。
     */
    public static final int textWeight = 0x7f030499;
    /**
     * Tint着色。
     */
    public static final int tint = 0x7f0304b0;
    /**
     * 类型。
     */
    public static final int type = 0x7f0304df;

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private R$attr() {}
}
