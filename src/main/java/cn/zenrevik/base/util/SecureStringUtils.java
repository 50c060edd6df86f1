/*
 * Decrypts Base64 text with AES and returns the result as a trimmed string. Any failure is logged
 * and gives an empty string. decryptWithKey uses the bytes of the default app secret as the key.
 */
package cn.zenrevik.base.util;

import crypto.AesCipher;
import codec.Base64Coder;
import logging.ErrorLogger;

public class SecureStringUtils {
    /**
     * 密钥字节数组
     *
     * @return 解密后的字符串
     */
    public static String decryptString(String encryptedHex, byte[] maskByte) {
        String result = "";
        try {
            byte[] encryptedBytes = Base64Coder.decodeToBytes(encryptedHex);
            // 以解密的字节 -> string
            result = new String(AesCipher.decrypt(encryptedBytes, maskByte)).trim();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    public static String decryptWithKey(String encryptedHex) {
        return decryptString(encryptedHex, AppCredentials.getDefaultSecret().getBytes());
    }
}
