package cn.zenrevik.base.util;

public class NumberUtils {
    
    /**
     * DecimalFormat rounds half-even and drops the leading zero. For example, 0.25f formats as
     * ".2", giving 0.2, and 12.36f gives 12.4.
     */
    public static float roundOneDecimal(float value) {
        java.text.DecimalFormat format = new java.text.DecimalFormat("#.0",
                java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
        return StringUtils.parseFloat(format.format(value));
    }

    /**
     * All non-digits are removed and the rest joined, so "a1b2" gives 12, "-5" gives 5 and "3.7"
     * gives 37. No digits, an int overflow or a null input gives 0.
     */
    public static int parseDigits(String str) {
        try {
            // 返回出字符串中的数字
            return Integer.parseInt(str.replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            // 如果转换出错，默认返回 0
            return 0;
        }
    }

    /**
     * 安全的除法操作，避免除数为0时崩溃
     * @param dividend 被除数
     * @param divisor 除数
     * @return 商，如果除数为0则返回0
     */
    public static double safeDivideDouble(double dividend, double divisor) {
        // A divisor of -0.0 also counts as zero. A NaN divisor is passed through to the division.
        if (divisor == 0) {
            return 0d;
        }
        return dividend / divisor;
    }

    /**
     * 安全的除法操作，避免除数为0时崩溃
     * @param dividend 被除数
     * @param divisor 除数
     * @return 商，如果除数为0则返回0
     */
    public static float safeDivideFloat(float dividend, float divisor) {
        if (divisor == 0) {
            return 0f;
        }
        return dividend / divisor;
    }

    /**
     * 安全的除法操作，避免除数为0时崩溃
     * @param dividend 被除数
     * @param divisor 除数
     * @return 商，如果除数为0则返回0
     */
    public static int safeDivideInt(int dividend, int divisor) {
        // Integer.MIN_VALUE / -1 still overflows and returns Integer.MIN_VALUE.
        if (divisor == 0) {
            return 0;
        }
        return dividend / divisor;
    }

    /**
     * 安全的除法操作，避免除数为0时崩溃
     * @param dividend 被除数
     * @param divisor 除数
     * @return 商，如果除数为0则返回0
     */
    public static long safeDivideLong(long dividend, long divisor) {
        if (divisor == 0) {
            return 0L;
        }
        return dividend / divisor;
    }

    /**
     * 安全的取模操作，避免除数为0时崩溃
     * @param dividend 被除数
     * @param divisor 除数
     * @return 余数，如果除数为0则返回0
     */
    public static int safeModInt(int dividend, int divisor) {
        if (divisor == 0) {
            return 0;
        }
        // The remainder takes the dividend's sign, so -7 % 3 is -1.
        return dividend % divisor;
    }

    /**
     * 安全的取模操作，避免除数为0时崩溃
     * @param dividend 被除数
     * @param divisor 除数
     * @return 余数，如果除数为0则返回0
     */
    public static long safeModLong(long dividend, long divisor) {
        if (divisor == 0) {
            return 0L;
        }
        return dividend % divisor;
    }

    /**
     * 解析字符串为数字
     * @param value 字符串
     * @return 解析后的数字
     */
    public static int parseStringNumber(String value) {
        return StringUtils.parseIntOrZero(value);
    }
    
}
