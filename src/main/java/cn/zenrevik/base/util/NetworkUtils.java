package cn.zenrevik.base.util;

/** Network and account conditions that the charge rules ask about. */
public class NetworkUtils {

    /** No network: cached music may then play without the account checks. */
    public static boolean isOffline() {
        return !NetworkStateUtil.isNetworkAvailable();
    }

    /** Whether a phone VIP counts for VIP qualities here without a car session: it doesn't. */
    public static boolean isMobileVipSupported() {
        return false;
    }

    /** The date a trial build expires; this build is no trial, so there is none. */
    public static String getTrialExpireDate() {
        return "";
    }
}
