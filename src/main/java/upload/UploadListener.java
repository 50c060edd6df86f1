/*
 * Receives an upload's progress and its final success or error.
 */
package upload;

public interface UploadListener {
    void onSuccess(String filePath, int resultCode, String result);

    void onProgress(long uploaded, long total);

    /**
     * The argument is a file path from upload and the callback, but a reason text from
     * uploadFile's checks.
     */
    void onError(String filePath);
}
