/*
 * Computes MD5 digests as hex text, either of a string's UTF-8 bytes or of a file's contents.
 * md5String formats each byte itself, while md5File streams the file through a DigestInputStream
 * and passes the finished digest to bytesToHex.
 */
package codec;

import cn.zenrevik.base.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AudioQualityHelper {

    public static String md5String(String str) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] byteArray= messageDigest.digest();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Each byte is masked to 0..255, and a single hex digit gets a leading zero, so 0x0A
            // becomes "0a" and the 16-byte digest always yields 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                stringBuffer.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                stringBuffer.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return stringBuffer.toString();
    }

    public static String md5File(String filePath) throws IOException, NoSuchAlgorithmException {
        try (InputStream inputStream = new FileInputStream(filePath);
             DigestInputStream digestInputStream = new DigestInputStream(inputStream, MessageDigest.getInstance("MD5"))) {
            byte[] buffer = new byte[1024];
            // Reading the stream is what feeds every byte into the digest, and the buffer contents
            // are thrown away. Both streams close when the try block exits, even if reading fails.
            while (digestInputStream.read(buffer) != -1) {
                // Read the file
            }
            return bytesToHex(digestInputStream.getMessageDigest().digest());
        }
    }

    private static String bytesToHex(byte[] bytes) {
        // The builder is sized for two characters per digest byte.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(StringUtils.formatString("%02x", b));
        }
        return sb.toString();
    }

}
