// Stand-in for the crash SDK's ANR monitor (the SDK can't be had here): no monitor thread runs.
package com.lordaren.fireeye.crash.export.anr;

import android.content.Context;

public class ANRReport {
    public static void startANRMonitor(Context context) {
    }
}
