package app.model;

/**
 * Holds nineteen numbered text values, each written by its own setter with no validation. No
 * getters are declared, so this class offers write access only.
 */
public final class SkinStrings {
    /**
     * Each textNN field starts as null and stays null until its matching setTextNN runs. Passing
     * null is allowed and overwrites any earlier value.
     */
    private String text01;
    private String text02;
    private String text03;
    private String text04;
    private String text05;
    private String text06;
    private String text07;
    private String text08;
    private String text09;
    private String text10;
    private String text11;
    private String text12;
    private String text13;
    private String text14;
    private String text15;
    private String text16;
    private String text17;
    private String text18;
    private String text19;

    /**
     * The setters are independent: calling one leaves the other eighteen fields unchanged. Calls
     * may come in any order or repeat, and the last call for a field wins.
     */
    public final void setText01(String str) {
        text01 = str;
    }

    public final void setText02(String str) {
        text02 = str;
    }

    public final void setText03(String str) {
        text03 = str;
    }

    public final void setText04(String str) {
        text04 = str;
    }

    public final void setText05(String str) {
        text05 = str;
    }

    public final void setText06(String str) {
        text06 = str;
    }

    public final void setText07(String str) {
        text07 = str;
    }

    public final void setText08(String str) {
        text08 = str;
    }

    public final void setText09(String str) {
        text09 = str;
    }

    public final void setText10(String str) {
        text10 = str;
    }

    public final void setText11(String str) {
        text11 = str;
    }

    public final void setText12(String str) {
        text12 = str;
    }

    public final void setText13(String str) {
        text13 = str;
    }

    public final void setText14(String str) {
        text14 = str;
    }

    public final void setText15(String str) {
        text15 = str;
    }

    public final void setText16(String str) {
        text16 = str;
    }

    public final void setText17(String str) {
        text17 = str;
    }

    public final void setText18(String str) {
        text18 = str;
    }

    public final void setText19(String str) {
        text19 = str;
    }

}
