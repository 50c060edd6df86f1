package app.logid;

import android.net.Uri;
import android.text.TextUtils;

import java.security.SecureRandom;

import cn.zenrevik.base.util.DeviceUtils;

/**
 * The id of one log upload, the address the uploaded log gets ("<base>/xlog_<deviceId or
 * name>_<id>") and the address of its QR code picture.
 */
public final class LogIdProvider {
    private static final String BASE_URL = "https://feedback.service.example/xlog/";
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    private LogIdProvider() {
    }

    public static String generateLogId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 8; i++) id.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        return id.toString();
    }

    public static String buildLogUrl(String logId, String name) {
        return BASE_URL + "xlog_" + (TextUtils.isEmpty(name) ? DeviceUtils.getDeviceId() : name) + "_" + logId;
    }

    public static String buildImageUrl(String logUrl) {
        return "https://feedback.service.example/qrcode?text=" + Uri.encode(logUrl);
    }
}
