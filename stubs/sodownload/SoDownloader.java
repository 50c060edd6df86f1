package sodownload;

import android.content.Context;

/**
 * Stand-in for the native-library downloader SDK, which fetches a .so the build does not bundle
 * from its server. No such server can be had here, so every request is answered as a failed
 * download and the caller goes on without the library; but a library whose stand-in in stubs/ is
 * Java code (the file log's "kwmarsxlog", see com.tencent.mars.xlog.Xlog) needs no file and loads.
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
        if ("kwmarsxlog".equals(libName)) {
            listener.onSuccess();
            return;
        }
        listener.onFailure(new UnsatisfiedLinkError("no downloadable library " + libName));
    }
}
