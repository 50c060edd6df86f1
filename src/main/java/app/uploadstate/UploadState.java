/*
 * One process-wide flag on a single instance; it is volatile, so a set on one thread is seen by
 * reads on others.
 */
package app.uploadstate;

/**
 * App-wide flag: a log upload is running.
 */
public final class UploadState {
    public static final UploadState INSTANCE = new UploadState();

    private volatile boolean uploading;

    private UploadState() {
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
