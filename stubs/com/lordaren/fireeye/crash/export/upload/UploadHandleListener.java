// Stand-in for the crash SDK's upload callback (the SDK can't be had here).
package com.lordaren.fireeye.crash.export.upload;

public interface UploadHandleListener {
    void onUploadStart(int crashType);

    void onUploadEnd(int crashType, int errorCode, long startTime, long endTime, boolean success, String message);
}
