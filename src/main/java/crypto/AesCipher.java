package crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for request parameters: with a key alone in ECB mode, with a key and an iv in CBC mode,
 * PKCS#5 padding either way. The key and iv that the requests use are placeholders here.
 */
public final class AesCipher {

    public static final byte[] key = "KEY_PLACEHOLDER0".getBytes();
    public static final byte[] iv = "IV_PLACEHOLDER00".getBytes();

    private AesCipher() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, data.length, key, null);
    }

    public static byte[] encrypt(byte[] data, int length, byte[] key, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, data, length, key, iv);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, data.length, key, null);
    }

    private static byte[] run(int mode, byte[] data, int length, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(iv == null ? "AES/ECB/PKCS5Padding" : "AES/CBC/PKCS5Padding");
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            if (iv == null) {
                cipher.init(mode, spec);
            } else {
                cipher.init(mode, spec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(data, 0, length);
        } catch (Exception e) {
            throw new IllegalStateException("AES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}
