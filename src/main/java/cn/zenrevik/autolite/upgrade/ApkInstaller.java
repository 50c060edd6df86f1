/*
 * Provides two static helpers for self-upgrade. One reads an APK file's signing certificates
 * through reflection on the hidden PackageParser class, using different hidden methods and fields
 * from API 28 on than before it. The other opens the system installer for a given APK through
 * MainActivity's instance. Both catch their own exceptions and report failure only as a null or
 * false result, and the installer also shows a toast.
 */
package cn.zenrevik.autolite.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.zenrevik.autolite.ui.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.display2.ToastUtils;

public class ApkInstaller {
    /**
     * Returns null on any failure, including reflection errors when a hidden member is absent.
     * Callers treat null as a mismatch.
     */
    @SuppressLint("PrivateApi")
    static Signature[] readApkSignatures(String apk ) {
        try {
            Signature[] e = null;
            Class clazz = Class.forName("android.content.pm.PackageParser");
            Object packageParser = clazz.getConstructor().newInstance();
            Method parsePackageMethod = clazz.getDeclaredMethod("parsePackage", File.class, Integer.TYPE);
            Object packageObj = parsePackageMethod.invoke(packageParser, new File(apk), 64 );

            // From API 28 the signatures sit in mSigningDetails.signatures and collectCertificates
            // takes a boolean. Earlier releases keep them in mSignatures and take an int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                Method collectCertificatesMethod = clazz.getDeclaredMethod("collectCertificates", packageObj.getClass(), (Class) Boolean.TYPE );
                // Within this branch, API 28 itself passes false and later releases pass true.
                if (Build.VERSION.SDK_INT > 28) {
                    collectCertificatesMethod.invoke(packageParser, packageObj, true );
                } else {
                    collectCertificatesMethod.invoke(packageParser, packageObj, false );
                }
                Field mSigningDetailsField = packageObj.getClass().getDeclaredField("mSigningDetails");
                mSigningDetailsField.setAccessible(true );
                Object mSigningDetails = mSigningDetailsField.get(packageObj);
                Field signaturesFiled = mSigningDetails.getClass().getDeclaredField("signatures");
                signaturesFiled.setAccessible(true );
                e = (Signature[]) signaturesFiled.get(mSigningDetails);
            } else {
                Method collectCertificatesMethod = clazz.getDeclaredMethod("collectCertificates", packageObj.getClass(), Integer.TYPE);
                collectCertificatesMethod.invoke(packageParser, packageObj, 64 );
                Field mSignaturesFiled = packageObj.getClass().getDeclaredField("mSignatures");
                e = (Signature[]) mSignaturesFiled.get(packageObj);
            }
            return e;
        } catch (Throwable t) {
            // Catching Throwable rather than Exception means linkage errors from the hidden API
            // also end in null.
            t.printStackTrace();
        }
        return null;
    }

    /**
     * If MainActivity has no instance, the failure happens inside the try, so the toast appears
     * and the method returns false.
     */
    static boolean launchInstaller(String apk) {
        try {
            Intent install = new Intent("android.intent.action.VIEW");
            File file = new File(apk);
            Activity activity = MainActivity.Companion.getInstance();
            Uri uri;
            // From API 24, plain file URIs can't be handed to other apps. A content URI from the
            // FileProvider authority is used instead, with read permission granted, while older
            // releases keep the file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                install.setFlags(1);//FLAG_GRANT_READ_URI_PERMISSION
                uri = FileProvider.getUriForFile(activity, "cn.zenrevik.autolite.fileprovider", file);
            } else {
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }
            // This MIME type is what makes the VIEW intent open the package installer.
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(install);
            return true;
        } catch (Exception e) {
            ToastUtils.INSTANCE.show("安装失败");
            e.printStackTrace();
        }
        return false;
    }

}
