/*
 * Passes the text's default-charset bytes through Base64Coder.encodeChars; empty or null input
 * gives null, and any thrown error returns the input unchanged.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import codec.Base64Coder;

public class CryptoUtil {

    //解密
    public static String decrypt(String text) {
        if(TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            byte[] bytes = text.getBytes();
            return new String(Base64Coder.encodeChars(bytes, bytes.length));
        }
        catch(Throwable e) {
            return text;
        }
    }

}
