package pkginfo;

import app.servicelog.LogReporter;

/**
 * Install statistics: the channel the app was installed from is reported once per start.
 */
public final class Stats {
    public static final Stats instance = new Stats();

    private Stats() {
    }

    public void reportChannel(String channel) {
        LogReporter.reportEvent("CHANNEL", channel, null);
    }
}
