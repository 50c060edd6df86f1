/*
 * Encrypts and decrypts byte arrays with DES under a raw key, and converts between bytes and hex
 * text. toHex writes two lowercase characters per byte, and hexToBytes reads two characters per
 * byte.
 */
package codec;

import cn.zenrevik.base.util.StringUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);

        for (int i = 0, count = bytes.length; i < count; ++i) {
            int value;
            // shift negative bytes into the range 0..255
            for (value = bytes[i]; value < 0; value += 256) {
            }

            if (value < 16) {
                builder.append("0");
            }

            builder.append(Integer.toString(value, 16));
        }

        return builder.toString();
    }

    public static byte[] desDecrypt(byte[] data, byte[] keyBytes) throws Exception {
        // DESKeySpec uses the first eight key bytes and throws if fewer are given.
        DESKeySpec spec = new DESKeySpec(keyBytes);
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("DES");
        // Mode 2 is Cipher.DECRYPT_MODE, while desEncrypt passes 1, ENCRYPT_MODE.
        cipher.init(2, key, new SecureRandom());
        return cipher.doFinal(data);
    }

    public static byte[] desEncrypt(byte[] data, byte[] keyBytes) throws Exception {
        DESKeySpec spec = new DESKeySpec(keyBytes);
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(1, key, new SecureRandom());
        return cipher.doFinal(data);
    }

    public static byte[] hexToBytes(String hex) {
        // The hex string must have even length. For length 5 the loop reaches i = 4 and asks for
        // two characters where only one remains.
        byte[] chars = hex.getBytes();
        int length = chars.length;
        byte[] result = new byte[length / 2];

        for (int i = 0; i < length; i += 2) {
            result[i / 2] = (byte) StringUtils.parseIntWithRadix(new String(chars, i, 2), 16);
        }

        return result;
    }
}
