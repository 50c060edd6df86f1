/*
 * Receives download progress events: status changes, transfer speeds, byte counts, completion with
 * a file path, errors and state codes.
 */
package app.download2;

public interface DownloadStateListener {
    void onStatusChanged(int status, int code, String message);

    void onSpeedChanged(int speed, int uploadSpeed);

    void onRangeChanged(int totalSize, int downloadSize);

    void onComplete(boolean success, String filePath);

    void onError(int errorCode, String errorMsg);

    void onStateChanged(int state);
}
