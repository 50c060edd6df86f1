/*
 * Builds the keys under which per-track eKeys are cached in ConfigManager's "sec_ekey" section,
 * and decodes server eKeys before storing them. A key is "rid-<bitrate>k<format>" in lowercase.
 * Unrecognised formats are replaced by a guess from the bitrate. saveEKey writes entries and the
 * getEKey overloads read them, so both sides must build identical keys.
 */
package cn.zenrevik.p2p;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicFormat;
import cn.zenrevik.base.util.DeviceUtils;

import app.config.ConfigManager;

import crypto.AesCipher;
import codec.Base64Coder;

import logging.Logger2;

public class EKeyUtil {

    private static final String TAG = "EKeyUtil";

    public static String checkFormat(int bitrate, String format) {

        MusicFormat f = MusicFormat.fromCode(format);
        // Bitrate bands for the guess: 96 or below gives AAC, up to 999 gives MP3, up to 20201
        // gives FLAC, and anything higher gives MFLAC. For example, an unknown format at bitrate
        // 320 becomes MP3's code.
        if (f == MusicFormat.NONE) {//格式无法识别时，通过比特率来判断
            String value;
            if (bitrate <= 96) {
                value = MusicFormat.AAC.getCode();
            } else if (bitrate <= 999) {
                value = MusicFormat.MP3.getCode();
            } else if (bitrate <= 20201) {
                value = MusicFormat.FLAC.getCode();
            } else {
                value = MusicFormat.MFLAC.getCode();
            }
            return value;
        }

        // A recognised format is returned exactly as passed, without normalising its case, so the
        // key builders lowercase it afterwards.
        return format;//否则，返回原值
    }

    public static String getEKey(long rid, int bitrate, String format) {
        String strKey = getStringKey(rid, bitrate, checkFormat(bitrate, format));
        String eKey = ConfigManager.getString("sec_ekey", strKey, "");
        return eKey;
    }

    public static String getEncryptFormat(int bitrate, String format) {
        return (bitrate + "k" + checkFormat(bitrate, format)).toLowerCase();
    }

    private static String getStringKey(long rid, int bitrate, String format) {
        // Example: rid 123, bitrate 320, format "MP3" yields "123-320kmp3".
        return (rid + "-" + bitrate + "k" + checkFormat(bitrate, format)).toLowerCase();
    }

    public static void saveEKey(String rawEKey, long rid, int bitrate, String format, String m) {

        Logger2.i(TAG, m + " -> saveEKey rid" + rid + " bit" + bitrate + " format" + format);
        if (TextUtils.isEmpty(rawEKey)) {
            return;
        }
        String eKey = "";
        // If Base64 decoding or AES decryption fails, eKey stays empty and the check below skips
        // saving.
        try {
            eKey = new String(AesCipher.decrypt(Base64Coder.decodeToBytes(rawEKey), AesCipher.key)).trim();
        } catch (Exception e) {
            Logger2.e(TAG, " m:saveEKey ", e);
        }
        Logger2.i(TAG, "playProcess -> saveEKey eKey length:" + eKey.length());
        String deviceId = DeviceUtils.getDeviceId();
        if (!TextUtils.isEmpty(eKey)) {
            String strKey = getStringKey(rid, bitrate, format);
            // Every occurrence of the device id is removed from the decrypted key before it is
            // stored.
            eKey = eKey.replace(deviceId, "");
            Logger2.i(TAG, "playProcess -> saveEKey after eKey length:" + eKey.length() + " DeviceInfo.DEVICE_ID:" + deviceId + " strKey:" + strKey);
            ConfigManager.putString("sec_ekey", strKey, eKey, false);
        }
    }

    public static String getEKey(long rid, String format) {
        // No bitrate is added here, so format must already carry it. Passing getEncryptFormat's
        // result, such as "320kmp3", produces the same key that saveEKey wrote.
        String strKey = (rid + "-" + format).toLowerCase();
        Logger2.e(TAG, "playProcess -> getEKey strKey:" + strKey);
        String eKey = ConfigManager.getString("sec_ekey", strKey, "");
        return eKey;
    }
}
