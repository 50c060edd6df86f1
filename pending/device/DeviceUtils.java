package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.lordaren.push.factory.FactoryType;

import util.DeviceIdUtils;

/**
 * Static helpers for device and package info. Lookup failures fall back to defaults instead of
 * throwing.
 */
public class DeviceUtils {

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Any failure leaves the result at 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }

        return versionCode;
    }

    @NonNull
    public static FactoryType getFactory() {
        FactoryType factory = FactoryType.EFactoryNone;
        String mFactoryName = getManufacturer();
        if (mFactoryName != null) {
            // Matching is case-insensitive. A null or unlisted manufacturer yields EFactoryNone.
            switch(mFactoryName.toLowerCase()) {
                // OnePlus and realme devices use the OPPO channel
                case "oneplus":
                case "realme":
                case "oppo":
                    factory = FactoryType.EFactoryOppo;
                    break;
                case "huawei":
                    factory = FactoryType.EFactoryHuawei;
                    break;
                case "xiaomi":
                    factory = FactoryType.EFactoryXiaomi;
                    break;
                case "vivo":
                    factory = FactoryType.EFactoryVivo;
                    break;
                case "honor":
                    factory = FactoryType.EFactoryHonor;
                    break;
                case "meizu":
                // Either string maps to the Meizu channel.
                case "22c4185e":
                    factory = FactoryType.EFactoryMeizu;
                    break;
                default:
                    break;
            }
        }

        return factory;
    }

    public static String getVersionName(Context context) {
        String name = null;

        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        // Returns "0" when the name is missing or the lookup fails, so callers never get null.
        return name != null ? name : "0";
    }

    // The IMEI can only be read up to API level 28
    @SuppressLint({"MissingPermission"})
    public static String getImei(Context context) {
        String imei = null;
        // On higher API levels the read is skipped. Any exception, such as a missing permission,
        // also yields "".
        if (Build.VERSION.SDK_INT <= 28) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
            }
        }

        // Never null: "" when unavailable.
        return imei != null ? imei : "";
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSdkVersionName() {
        // Fixed string that does not follow the host app's version.
        return "1.4.0";
    }

    public static String getAndroidId(Context context) {
        String androidId = DeviceIdUtils.getAndroidId(context);
        return androidId;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return DeviceIdUtils.getModel();
    }
}
