/*
 * Gathers the device, package and install details that requests and reports send. init must run
 * first: it keeps the context and the "device_info" preferences that most getters read, and fills
 * the public fields. Before init, the getters that need those return "", 0 or false. The device id
 * and random code are made on first ask and then kept in those preferences. The VIN is held in
 * memory by refreshVinCode, and saveVinCode persists it.
 */
package cn.zenrevik.base.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.lordaren.push.factory.FactoryType;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

import app.config.ConfigManager;
import cn.zenrevik.application.App;
import util.DeviceIdUtils;

/**
 * Static helpers for device and package info. Lookup failures fall back to defaults instead of
 * throwing. init fills the fields that the requests send (source, version, screen, memory).
 */
public class DeviceUtils {

    /** The install source the requests send: product, version and channel. */
    public static String source = "";
    /**
     * Filled by init from the package info and BuildConfig; empty strings until then.
     */
    public static String versionName = "";
    public static String productName = "";
    public static String channel = "";
    public static int screenWidth;
    public static int screenHeight;
    public static int screenDpi;
    /**
     * Starts at 1 rather than 0 and holds that value until init reads the display's real density.
     */
    public static float density = 1f;
    /** Total memory in kB. */
    public static long totalMemory;
    /** -1 leaves the status bar text as it is; 1 dark text, 0 light text. */
    public static int statusBarTextMode = -1;
    public static int skinType;
    /** 1 when the system is in night mode. */
    public static int nightMode;
    /** 1 when the screen is shown mirrored (set from the settings). */
    public static int reverseFlag;

    /**
     * The application context when there is one, so this static field does not keep an activity
     * alive.
     */
    private static Context context;
    private static SharedPreferences prefs;
    private static boolean initialized;
    /**
     * Worked out once in init and not recomputed by isNewInstall.
     */
    private static boolean newInstall;
    private static String vinCode = "";

    /**
     * Synchronized on the class like getDeviceId and getRandomCode, so those never read prefs
     * while init is still setting it.
     */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        // The first init after install reads false and writes true. A second init in the same
        // process reads the written true and turns newInstall back to false.
        newInstall = !prefs.getBoolean("installed", false);
        if (newInstall) {
            prefs.edit().putBoolean("installed", true).apply();
        }
        versionName = getVersionName(context);
        productName = BuildConfig.getCarAppName();
        channel = BuildConfig.getChannelTag();
        // For example, product "A", version "2.1" and channel "c" give "A_2.1_c".
        source = productName + "_" + versionName + "_" + channel;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDpi = dm.densityDpi;
        density = dm.density;
        // Only the night bits of uiMode are compared, so other mode flags do not affect the
        // result.
        nightMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES ? 1 : 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // totalMem is in bytes. For example, 4294967296 / 1024 = 4194304 kB. The field stays 0
            // when there is no ActivityManager.
            totalMemory = info.totalMem / 1024;
        }
        // Set last, so isInitialized is true only once every field above has been filled.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** True on the first start after the app was installed. */
    public static boolean isNewInstall() {
        return newInstall;
    }

    /** This device's id: made once, then kept. */
    public static synchronized String getDeviceId() {
        if (prefs == null) {
            return "";
        }
        String id = prefs.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            // A UUID's 36 characters minus its 4 dashes leave 32 hex characters. apply updates the
            // in-memory preferences at once, so the next call returns this same id.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** A random code made once for this install. */
    public static synchronized String getRandomCode() {
        if (prefs == null) {
            return "";
        }
        String code = prefs.getString("random_code", "");
        if (TextUtils.isEmpty(code)) {
            // The decimal text of the UUID's high 64 bits with the sign dropped.
            code = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("random_code", code).apply();
        }
        return code;
    }

    /** The uid the server gave this install (UidFetcher stores it); "" before it has one. */
    public static String getAppUid() {
        // Read from the "appuid" key of the "appconfig" section.
        return ConfigManager.getString("appconfig", "appuid", "");
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    /** MD5 of the app's signing certificate, in hex; "" when there is none. */
    public static String getPackageSign() {
        try {
            // Also reached before init: the null context then throws, and the catch returns "".
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            // Only the first certificate is hashed.
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // Each byte becomes two lowercase hex digits, so the 16-byte digest gives 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /** The screen's diagonal in inches, one decimal. */
    public static String getScreenSize() {
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by dpi give inches on each axis. For example, 1920/160 = 12 and 720/160 =
        // 4.5, and hypot gives 12.82, which prints as "12.8". Locale.US keeps the dot as the
        // decimal separator.
        double inches = Math.hypot(dm.widthPixels / (double) dm.xdpi, dm.heightPixels / (double) dm.ydpi);
        return String.format(Locale.US, "%.1f", inches);
    }

    public static String getImei() {
        return context == null ? "" : getImei(context);
    }

    public static String getAndroidId() {
        return context == null ? "" : getAndroidId(context);
    }

    public static int getVersionCode() {
        return context == null ? 0 : getVersionCode(context);
    }

    /** The car's VIN as the host last gave it (refreshVinCode). */
    public static String getVinCode() {
        return vinCode;
    }

    public static void refreshVinCode() {
        App app = App.getInstance();
        String code = app == null ? null : app.getCarVinCode();
        // A null from the host is stored as "", so getVinCode never returns null.
        vinCode = code == null ? "" : code;
    }

    /** The VIN to keep: the one the host gives now, else the one kept before. */
    public static String getSavedVinCode() {
        // The in-memory value comes first, then the stored "vin_code", then "" before init.
        if (!TextUtils.isEmpty(vinCode)) {
            return vinCode;
        }
        return prefs == null ? "" : prefs.getString("vin_code", "");
    }

    public static void saveVinCode(String code) {
        // Only the stored copy changes; vinCode in memory stays as refreshVinCode left it.
        if (prefs != null) {
            prefs.edit().putString("vin_code", code).apply();
        }
    }

    public static boolean isReportEnabled() {
        return true;
    }

    public static boolean isOverseasBuild() {
        return false;
    }

    /** Music rights are checked with the newer authorisation fields. */
    public static boolean isNewAuth() {
        return true;
    }

    /** Android gives apps no hardware address; this is the fixed value it reports. */
    public static String getMacAddress() {
        return "02:00:00:00:00:00";
    }

    public static String getCpuAbi() {
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isHarmonyOs() {
        // Any non-empty platform version counts as HarmonyOS.
        return !TextUtils.isEmpty(getHarmonyOsVersion());
    }

    public static String getHarmonyOsVersion() {
        try {
            // SystemProperties is reached by reflection. Any failure, such as the class being
            // absent, gives "".
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class)
                    .invoke(null, "hw_sc.build.platform.version", "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Any failure leaves versionCode at 0.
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
            // The name is lowercased, so matching ignores case. A null or unlisted manufacturer
            // stays EFactoryNone.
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

        // "0" when the package info or its versionName is missing.
        return name != null ? name : "0";
    }

    // The IMEI can only be read up to API level 28
    @SuppressLint({"MissingPermission"})
    public static String getImei(Context context) {
        String imei = null;
        if (Build.VERSION.SDK_INT <= 28) {
            try {
                // The system service is looked up by its literal name. Without the permission
                // getDeviceId throws, and the catch leaves imei null, so "" is returned.
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
            }
        }

        return imei != null ? imei : "";
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSdkVersionName() {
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

	public static String getDevice() {
		return android.os.Build.DEVICE;
	}

	public static boolean supportsVersion(int version) {
		// True from 2 upward, so 1 gives false and 2 gives true.
		return version >= 2;
	}

	public static String getAudioExtensions() {
		// Extensions joined by "|", each with its leading dot.
		return ".aac|.m4a|.m4b|.mp3|.wma|.ape|.flac|.wav|.kwm";
	}
}
