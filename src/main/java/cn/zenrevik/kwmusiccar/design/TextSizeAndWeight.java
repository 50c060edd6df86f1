/*
 * Named text styles, each pairing an explicit int code with a TextSizeConfig built from three
 * numbers and a TextWeight. fromCode turns a code back into its style and returns Default for any
 * code it does not list. getCode and getConfig read the pair back out.
 */
package cn.zenrevik.kwmusiccar.design;

import app.textsize.TextSizeConfig;

public enum TextSizeAndWeight {

    /**
     * Codes are given explicitly rather than taken from declaration order, so they stay the same
     * if constants are reordered.
     */
    headLineM60D(0,new TextSizeConfig(30, 30, 30, TextWeight.TEXT_BOLD)),
    headLineS48D(1,new TextSizeConfig(24, 24, 24, TextWeight.TEXT_BOLD)),
    /**
     * Codes jump from 1 to 3 here; no constant has code 2, so fromCode(2) yields Default.
     */
    headLineS48M(3, new TextSizeConfig(24, 24, 24, TextWeight.TEXT_MEDIUM)),

    titleL42D(4, new TextSizeConfig(20, 21, 22, TextWeight.TEXT_BOLD)),
    titleL42M(5, new TextSizeConfig(20, 21, 22, TextWeight.TEXT_MEDIUM)),
    titleL42R(6, new TextSizeConfig(20, 21, 22, TextWeight.TEXT_NORMAL)),
    titleL42N(7, new TextSizeConfig(20, 20, 22, TextWeight.TEXT_THIN)),

    titleM38D(8, new TextSizeConfig(18, 19, 20, TextWeight.TEXT_BOLD)),
    titleM38M(9, new TextSizeConfig(18, 19, 20, TextWeight.TEXT_MEDIUM)),

    titleM36M(10, new TextSizeConfig(17, 18, 19, TextWeight.TEXT_MEDIUM)),

    titleS32M(11, new TextSizeConfig(15, 16, 17, TextWeight.TEXT_MEDIUM)),

    titleS30M(12, new TextSizeConfig(14, 15, 16, TextWeight.TEXT_MEDIUM)),

    titleS28M(13, new TextSizeConfig(13, 14, 15, TextWeight.TEXT_MEDIUM)),


    bodyLPlus38R(14, new TextSizeConfig(18, 19, 20, TextWeight.TEXT_NORMAL)),
    bodyL32R(15, new TextSizeConfig(15, 16, 17, TextWeight.TEXT_NORMAL)),
    bodyL30R(16, new TextSizeConfig(14, 15, 16, TextWeight.TEXT_NORMAL)),
    bodyM28R(17, new TextSizeConfig(13, 14, 15, TextWeight.TEXT_NORMAL)),
    bodyS24R(18, new TextSizeConfig(11, 12, 13, TextWeight.TEXT_NORMAL)),
    bodyS24N(19, new TextSizeConfig(11, 11, 13, TextWeight.TEXT_THIN)),

    markM36D(20, new TextSizeConfig(17, 18, 19, TextWeight.TEXT_BOLD)),
    markM36M(21, new TextSizeConfig(17, 18, 19, TextWeight.TEXT_MEDIUM)),
    markM36N(22, new TextSizeConfig(17, 18, 19, TextWeight.TEXT_THIN)),

    markM30M(23, new TextSizeConfig(14, 15, 16, TextWeight.TEXT_MEDIUM)),

    markL22R(24, new TextSizeConfig(10, 11, 12, TextWeight.TEXT_NORMAL)),

    markM20R(25, new TextSizeConfig(9, 10, 11, TextWeight.TEXT_NORMAL)),
    /**
     * The only fractional middle value, so that constructor parameter takes a float; the int
     * literals elsewhere widen to it.
     */
    markM20N(26, new TextSizeConfig(9, 9.5f, 11, TextWeight.TEXT_THIN)),

    markS18R(27, new TextSizeConfig(8, 9, 10, TextWeight.TEXT_NORMAL)),

    /**
     * Code -1 has no case in fromCode and is reached only through its default branch; its config
     * values match bodyS24R's.
     */
    Default(-1, new TextSizeConfig(11, 12, 13, TextWeight.TEXT_NORMAL));

    /**
     * Stable identifier matched by fromCode, independent of ordinal().
     */
    private final int code;
    private final TextSizeConfig config;

    /**
     * A hand-written switch, so each new constant needs its own case here or it will resolve to
     * Default. For example, 27 gives markS18R, while 28 or -1 give Default.
     */
    public static TextSizeAndWeight fromCode(int code) {
        switch (code) {
            case 0:
                return headLineM60D;
            case 1:
                return headLineS48D;
            case 3:
                return headLineS48M;
            case 4:
                return titleL42D;
            case 5:
                return titleL42M;
            case 6:
                return titleL42R;
            case 7:
                return titleL42N;
            case 8:
                return titleM38D;
            case 9:
                return titleM38M;
            case 10:
                return titleM36M;
            case 11:
                return titleS32M;
            case 12:
                return titleS30M;
            case 13:
                return titleS28M;
            case 14:
                return bodyLPlus38R;
            case 15:
                return bodyL32R;
            case 16:
                return bodyL30R;
            case 17:
                return bodyM28R;
            case 18:
                return bodyS24R;
            case 19:
                return bodyS24N;
            case 20:
                return markM36D;
            case 21:
                return markM36M;
            case 22:
                return markM36N;
            case 23:
                return markM30M;
            case 24:
                return markL22R;
            case 25:
                return markM20R;
            case 26:
                return markM20N;
            case 27:
                return markS18R;
            default:
                return Default;
        }
    }

    TextSizeAndWeight(int code, TextSizeConfig config) {
        this.code = code;
        this.config = config;
    }

    public TextSizeConfig getConfig() {
        return config;
    }

    public final int getCode() {
        return code;
    }
}
