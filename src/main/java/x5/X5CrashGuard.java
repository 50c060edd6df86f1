/*
 * Logs a crash's stack and exception message and, when either contains the marker string, stores
 * true under a key in the appconfig section of ConfigManager; with no match it returns without
 * writing anything.
 */
package x5;

import app.config.ConfigManager;

import kotlin.text.StringsKt;

import logging.Logger;

public final class X5CrashGuard {
    public static final X5CrashGuard INSTANCE = new X5CrashGuard();

    private X5CrashGuard() {
    }

    public static final void disableX5IfNeeded(String stack, String exceptionMessage) {
        // Any Throwable, including one from logging or the config write, is swallowed, so this
        // method never throws to its caller.
        try {
            Logger.info("FixX5CrashHelper", "checkForDisableX5IfNeeded-stack:" + stack + " \nexceptionMsg:" + exceptionMessage);
            // A null stack counts as no match; the message is checked only when the stack fails,
            // so one match is enough, and a null message with a failed stack returns early.
            boolean stackMatches = stack != null && StringsKt.contains(stack, "", false);
            if (!stackMatches) {
                boolean messageMatches = exceptionMessage != null && StringsKt.contains(exceptionMessage, "", false);
                if (!messageMatches) {
                    return;
                }
            }
            ConfigManager.putBoolean("appconfig", "", true, false);
        } catch (Throwable t) {
        }
    }
}
