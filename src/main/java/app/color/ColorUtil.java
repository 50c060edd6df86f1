package app.color;

public final class ColorUtil {
    /**
     * 用给定的alpha值替换颜色原有的alpha值,得到一个带透明度的颜色值(int)
     * @param color 原始颜色(合法的颜色)
     * @param alpha 在0-255之间
     * @return 带新透明度的颜色值
     * @throws IllegalArgumentException alpha小于0或者大于255时触发
     */
    public static int withAlpha(int color,int alpha){
        if(alpha<0||alpha>255){
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // & 0xffffff 去掉原alpha值, alpha << 24 把新alpha放到最高8位
        return  (( 0xffffff & color )&0x00ffffff) |((( alpha << 24)&0xff000000));
    }
}
