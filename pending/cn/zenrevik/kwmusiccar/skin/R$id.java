/*
 * Holds integer view identifiers for the skin module as plain constants; the private constructor
 * keeps the class from being instantiated, so members are read statically, such as
 * R$id.enable_skin_tag.
 */
package cn.zenrevik.kwmusiccar.skin;

public final class R$id {
    public static final int bodyL32R = 0x7f08007c;
    public static final int bodyM28R = 0x7f08007e;
    public static final int bodyS24R = 0x7f080080;
    public static final int bold = 0x7f080081;
    /**
     * 自定义。
     */
    public static final int custom = 0x7f0800d8;
    /**
     * 换肤开关Tag。
     */
    public static final int enable_skin_tag = 0x7f08010e;
    public static final int headLineS48D = 0x7f080191;
    public static final int headLineS48M = 0x7f080192;
    public static final int medium = 0x7f080289;
    public static final int normal = 0x7f0802c3;
    public static final int number = 0x7f0802c9;
    public static final int titleS28M = 0x7f0803e9;
    /**
     * 使用系统资源Tag。
     */
    public static final int use_system_resource = 0x7f08044e;

    private R$id() {}
}
