/*
 * Copies the login fields from ConfigManager into PrefsHelper preferences once, and records
 * version 1 under "key_user_info_to_sp" so later calls return early. copyUserInfoToSp must run
 * first, because it sets the shared appContext that every other static helper passes to
 * PrefsHelper. The migrated flag set on either path makes isUserInfoKey match the login keys. The
 * remaining get and put helpers are thin PrefsHelper wrappers on that context.
 */
package app.config;

import android.content.Context;

import app.prefs.multiprocess.PrefsHelper;
import cn.zenrevik.base.util.DeviceUtils;
import logging.Logger2;

/** 用户信息 sp 管控 */
public class UserInfoMigrator {
    /**
     * Null until copyUserInfoToSp receives a non-null context. It holds the application context
     * rather than the caller's, so an activity passed in is not retained.
     */
    static Context appContext;
    // 数据迁移
    private static volatile boolean migrated = false;

    public static void copyUserInfoToSp(Context context) {
        // Returns before appContext is set, leaving migrated false and no version written.
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        // Reads with the context just assigned. Version 1 means an earlier run finished, so only
        // the in-memory flag is restored.
        int version = getMigrationVersion();
        if (version == 1) {
            Logger2.info("SPStrategy", "copyUserInfoToSP version : " + version);
            migrated = true;
            return;
        }
        // A null or empty sid means no login to copy; that branch still records version 1, so the
        // check is not repeated.
        String sid = ConfigManager.getString("", "login_sid", "");
        if (sid != null && !sid.isEmpty()) {
            String username = ConfigManager.getString("", "login_username", "");
            String password = ConfigManager.getString("", "login_password", "");
            // uid defaults to "0", while the other strings default to empty.
            String uid = ConfigManager.getString("", "login_uid", "0");
            String nickname = ConfigManager.getString("", "login_nickname", "");
            String headpic = ConfigManager.getString("", "login_headpic", "");
            int level = ConfigManager.getInt("", "login_level", 0);
            // Joined as key=value pairs separated by &. For example, uid 7 and sid ab give
            // "uid=7&sid=ab&username=..." followed by the remaining fields in this order.
            String LOGIN_AUTO_URL =
                    "uid="
                            + uid
                            + "&sid="
                            + sid
                            + "&username="
                            + username
                            + "&password="
                            + password
                            + "&sx="
                            + DeviceUtils.getScreenSize()
                            + "&headpic="
                            + headpic
                            + "&nickname="
                            + nickname
                            + "&level="
                            + level;
            // the auto-login string holds sid and password, so only the uid is logged
            Logger2.debug("SPStrategy", "LOGIN_AUTO_URL : uid=" + uid);

            // Each field is copied under its same key name, plus the joined string under
            // "old-info".
            PrefsHelper.putStringPref(appContext, "old-info", LOGIN_AUTO_URL);
            PrefsHelper.putStringPref(appContext, "login_username", username);
            PrefsHelper.putStringPref(appContext, "login_password", password);
            PrefsHelper.putStringPref(appContext, "login_uid", uid);
            PrefsHelper.putStringPref(appContext, "login_nickname", nickname);
            PrefsHelper.putStringPref(appContext, "login_headpic", headpic);
            PrefsHelper.putStringPref(appContext, "login_sid", sid);
            PrefsHelper.putIntPref(appContext, "login_level", level);
            // Recorded after all copies, so version 1 here marks a completed copy.
            setMigrationVersion(1);
            Logger2.info("SPStrategy", "copyUserInfoToSP : success");

        } else {
            Logger2.info("SPStrategy", "copyUserInfoToSP : not login");
            setMigrationVersion(1);
        }
    }

    /**
     * Returns false for every name until migration has run in this process, login keys included.
     */
    public static boolean isUserInfoKey(String name) {
        if (!isMigrated()) {
            return false;
        }
        if (name == null || name.isEmpty()) {
            return false;
        }
        switch (name) {
            case "login_headpic":
            case "login_sid":
            case "login_uid":
            case "login_username":
            case "login_nickname":
            case "login_password":
            case "login_level":
                return true;
            default:
                return false;
        }
    }

    /**
     * Relies on appContext, which copyUserInfoToSp sets. It also sets migrated, so isUserInfoKey
     * starts matching at once.
     */
    public static void setMigrationVersion(int version) {
        PrefsHelper.putIntPref(appContext, "key_user_info_to_sp", version);
        migrated = true;
    }

    static boolean isMigrated() {
        return migrated;
    }

    /**
     * These wrappers all use the shared appContext, so they depend on copyUserInfoToSp having run
     * with a non-null context.
     */
    public static int getIntFromSp(String name, int defVal) {
        return PrefsHelper.getIntPref(appContext, name, defVal);
    }

    public static long getLongFromSp(String name, long defVal) {
        return PrefsHelper.getLongPref(appContext, name, defVal);
    }

    public static String getStringFromSp(String name, String defVal) {
        return PrefsHelper.getStringPref(appContext, name, defVal);
    }

    /**
     * Returns 0 when nothing has been recorded; copyUserInfoToSp treats anything other than 1 as
     * not yet migrated.
     */
    public static int getMigrationVersion() {
        return PrefsHelper.getIntPref(appContext, "key_user_info_to_sp", 0);
    }

    public static void putIntToSp(String name, int val) {
        PrefsHelper.putIntPref(appContext, name, val);
    }

    public static void putLongToSp(String name, long defVal) {
        PrefsHelper.putLongPref(appContext, name, defVal);
    }

    public static void putStringToSp(String name, String defVal) {
        PrefsHelper.putStringPref(appContext, name, defVal);
    }
}
