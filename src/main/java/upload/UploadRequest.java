/*
 * Mutable input to BaseUploader.upload; the uploader nulls listener after some errors and on
 * completion.
 */
package upload;

import java.util.HashMap;

public class UploadRequest {
    public String filePath;
    public UploadListener listener;
    public HashMap<String, String> extras;
    public String fileType;
}
