/*
 * Computes a lowercase hex digest of an installed package's signing certificate.
 * getAppSignatureHash looks up the package's signatures through PackageManager and hashes only the
 * first one with the named MessageDigest algorithm.
 */
package app.misc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {

    public static String digestSignature(Signature sign, String algorithm) {
        byte[] sb = sign.toByteArray();
        // This value is returned when the algorithm name is unknown to MessageDigest.
        String digestResult = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                byte[] result = messageDigest.digest(sb);
                StringBuilder hash = new StringBuilder();
                for (byte b : result) {
                    // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps two with
                    // a leading zero: byte 0x0A becomes "10a", which yields "0a".
                    hash.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                }
                digestResult = hash.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digestResult;
    }

    public static Signature[] getPackageSignatures(Context context, String pkgName) {
        Signature[] result = null;
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // result stays null when the package is not installed.
            result = pi.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getAppSignatureHash(Context context, String pkgName, String algorithm) {
        Signature[] signs = getPackageSignatures(context, pkgName);
        // A null or empty signature array gives null, which differs from the "error!" result for
        // an unknown algorithm.
        if (signs != null && signs.length > 0) {
            Signature sign = signs[0];
            return digestSignature(sign, algorithm);
        }
        return null;
    }
}
