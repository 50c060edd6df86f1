package cn.zenrevik.base.util;

import codec.Base64Coder;
import codec.Md5Utils;

/**
 * Encoding and signature of the signed request parameters: the JSON text is XORed with the app
 * key and carried as Base64 ("data"); the signature is the MD5 of appId + data + time.
 */
public final class WdbSigner {
    private WdbSigner() {
    }

    public static String encodeData(String data, String key) {
        return Base64Coder.encodeWithKeyString(data, "UTF-8", key);
    }

    /**
     * The reverse of {@link #encodeData}: the JSON text back from its keyed Base64 form, or null
     * when the text cannot be decoded.
     */
    public static String decode(String encoded, String key) {
        if (encoded == null) {
            return null;
        }
        return Base64Coder.decodeWithKey(encoded, "UTF-8", key);
    }

    public static String sign(String text) {
        return Md5Utils.signMd5(text);
    }

    /**
     * The url with "sign", the MD5 of url + key, appended as its last parameter.
     */
    public static String sign(String url, String key) {
        return url + (url.contains("?") ? "&" : "?") + "sign=" + sign(url + key);
    }
}
