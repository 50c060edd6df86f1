package sodownload;

import android.content.Context;

/**
 * Stand-in for the native-library downloader SDK, which fetches a .so the build does not bundle
 * from its server. No such server can be had here, so every request is answered as a failed
 * download and the caller goes on without the library.
 */
public class SoDownloader {

    public interface SoDownloadListener {
        void onSuccess();

        void onFailure(Throwable th);
    }

    private static final SoDownloader INSTANCE = new SoDownloader();

    public static SoDownloader getInstance() {
        return INSTANCE;
    }

    public void loadLibrary(Context context, String libName, SoDownloadListener listener) {
        listener.onFailure(new UnsatisfiedLinkError("no downloadable library " + libName));
    }
}
