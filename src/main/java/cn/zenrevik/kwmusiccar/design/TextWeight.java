/*
 * Four font weights with int codes; fromValue maps a code back to its constant.
 */
package cn.zenrevik.kwmusiccar.design;

public enum TextWeight {
    TEXT_NORMAL(0),
    TEXT_BOLD(1),
    TEXT_MEDIUM(2),
    TEXT_THIN(3);

    private final int value;

    TextWeight(int value){
        this.value = value;
    }

    /**
     * 根据 value 获取对应的枚举类型。
     *
     * @param value 字重的值
     * @return 对应的 TextWeight 枚举类型
     */
    public static TextWeight fromValue(int value) {
        // Any value other than 1, 2 or 3, including negatives, falls back to TEXT_NORMAL, so 0 and
        // unknown input give the same result.
        switch (value) {
            case 1:
                return TEXT_BOLD;
            case 2:
                return TEXT_MEDIUM;
            case 3:
                return TEXT_THIN;
            default:
                return TEXT_NORMAL;
        }
    }

    public final int getValue() {
            return value;
    }
}
