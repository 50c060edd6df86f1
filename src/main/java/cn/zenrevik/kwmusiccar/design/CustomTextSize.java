/*
 * Three text-size choices, each holding a fixed int value.
 */
package cn.zenrevik.kwmusiccar.design;

public enum CustomTextSize {
    TEXT_NORMAL(0),
    TEXT_BIG(2),
    TEXT_SMALL(1);
    private final int value;
    CustomTextSize(int value) {
        this.value = value;
    }
}
