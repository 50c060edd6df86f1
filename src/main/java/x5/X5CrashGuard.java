package x5;

import app.config.ConfigManager;

import kotlin.text.StringsKt;

import logging.Logger;

public final class X5CrashGuard {
    public static final X5CrashGuard INSTANCE = new X5CrashGuard();

    private X5CrashGuard() {
    }

    public static final void disableX5IfNeeded(String str, String str2) {
        try {
            Logger.info("FixX5CrashHelper", "checkForDisableX5IfNeeded-stack:" + str + " \nexceptionMsg:" + str2);
            boolean stackMatches = str != null && StringsKt.contains(str, "", false);
            if (!stackMatches) {
                boolean messageMatches = str2 != null && StringsKt.contains(str2, "", false);
                if (!messageMatches) {
                    return;
                }
            }
            ConfigManager.putBoolean("appconfig", "", true, false);
        } catch (Throwable t) {
        }
    }
}
