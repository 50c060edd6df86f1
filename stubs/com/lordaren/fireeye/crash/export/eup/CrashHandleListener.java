// Stand-in for the crash SDK's crash callback (the SDK can't be had here): the members the app implements.
package com.lordaren.fireeye.crash.export.eup;

public interface CrashHandleListener {
    void onCrashHandleStart(boolean isRqdProcess);

    boolean onCrashHandleEnd(boolean isRqdProcess);

    String getCrashExtraMessage(boolean isRqdProcess, String crashType, String subCrashType, String processName, int pid, long crashTime);

    byte[] getCrashExtraData(boolean isRqdProcess, String crashType, String subCrashType, String processName, int pid, long crashTime);

    boolean onCrashSaving(boolean isRqdProcess, String crashType, String errorMessage, String stackTrace, int pid, long crashTime,
                          String sdkVersion, String osVersion, String manufacturer, String model);
}
