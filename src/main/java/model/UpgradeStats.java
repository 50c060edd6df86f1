package model;

import app.stats2.Analytics;

/**
 * Stats of the upgrade dialog: clicks on its buttons and how it was closed.
 */
public final class UpgradeStats {
    private UpgradeStats() {
    }

    public static void sendClick(String psrc, String elementId) {
        Analytics.INSTANCE.reportEvent(psrc, elementId, null);
    }

    public static void send(String elementId, String closeType) {
        Analytics.INSTANCE.reportEvent("升级弹窗", elementId, closeType);
    }
}
