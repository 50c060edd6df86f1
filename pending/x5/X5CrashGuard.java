package x5;

import app.config.ConfigManager;

import kotlin.text.g_2;

import logging.Logger;

public final class X5CrashGuard {
    public static final X5CrashGuard INSTANCE = new X5CrashGuard();

    private X5CrashGuard() {
    }

    public static final void disableX5IfNeeded(String str, String str2) {
        try {
            Logger.info("FixX5CrashHelper", "checkForDisableX5IfNeeded-stack:" + str + " \nexceptionMsg:" + str2);
            boolean stackMatches = str != null && g_2.M(str, "", false, 2, null);
            if (!stackMatches) {
                boolean messageMatches = str2 != null && g_2.M(str2, "", false, 2, null);
                if (!messageMatches) {
                    return;
                }
            }
            ConfigManager.putBoolean("appconfig", "", true, false);
        } catch (Throwable t) {
        }
    }
}
