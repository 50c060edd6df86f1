package cn.zenrevik.base.utils;

import app.config.ConfigManager;
import codec.Base64Coder;

/**
 * The song-URL query transform ("kpk") and whether this install is still the genuine build: the
 * crash module clears "key_isnew_kpk" when a crash stack shows a modified copy of the app.
 */
public class KpkUtil {

    /** The query XORed with the key and base64 encoded, as the song-URL requests carry it. */
    public static String kpk(String params) {
        byte[] bytes = params.getBytes();
        return new String(Base64Coder.encodeWithKey(bytes, bytes.length, "KEY_PLACEHOLDER"));
    }

    public static boolean isKpk() {
        return ConfigManager.getBooleanDefault("appconfig", "key_isnew_kpk", true);
    }
}
