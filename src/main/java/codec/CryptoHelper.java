package codec;

/**
 * Request-body encryption of the protocol: the bytes XORed with the key, then carried as Base64.
 */
public final class CryptoHelper {
    private CryptoHelper() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public static String encodeBase64(byte[] data) {
        return Base64Coder.encodeToString(data);
    }
}
