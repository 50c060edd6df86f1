/*
 * Builds random strings of the given length from the 62 ASCII letters and digits; a length of zero
 * or less gives an empty string.
 */
package cn.zenrevik.base.util;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random(System.currentTimeMillis());

    public static String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
