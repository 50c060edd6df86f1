/*
 * Loads native libraries by name. Each library is tried first with System.loadLibrary; if that
 * throws, SoDownloader is asked to load it, and its listener records the outcome. An error is
 * logged and false is returned when neither path marks success.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;
import logging.Logger2;
import sodownload.SoDownloader;

/**
 * Loads the bundled native libraries in this fixed order; music3d is loaded only when BuildConfig
 * does not disable it.
 */
public class NativeLibLoader {
    public static void loadLibraries() {
        loadLibrary("kwffmpeg");
        loadLibrary("kwsdl");
        loadLibrary("kwplayer");
        if (!BuildConfig.isMusic3dDisabled()) {
            loadLibrary("music3d");
        }
    }

    /**
     * The result sits in a one-element array so the anonymous listener can write to it. The
     * returned value reflects the listener only if onSuccess or onFailure runs before this method
     * returns; a later callback changes nothing the caller sees.
     */
    public static boolean loadLibrary(final String libName) {
        final boolean[] success = new boolean[] { false };
        String TAG = "KwLibLoadUtils";
        try {
            System.loadLibrary(libName);
            success[0] = true;
        } catch (Throwable t) {
            Logger2.info(TAG, " m:loadLibrary1 " + libName + " "
                    + t.getMessage());

            // fall back to the downloader when the library is not bundled
            try {
                SoDownloader.getInstance().loadLibrary(App.getApplication(), libName, new SoDownloader.SoDownloadListener() {
                    @Override
                    public void onSuccess() {
                        success[0] = true;
                    }

                    @Override
                    public void onFailure(Throwable th) {
                        success[0] = false;
                    }
                });

            } catch (Throwable t2) {
                success[0] = false;
                Logger2.info(TAG, " m:loadLibrary2 " + t2.getMessage());
            }
        }

        if (!success[0]) {
            Logger2.error(TAG, "[loadLibrary] " + libName
                    + " load fail !!!");
        }

        return success[0];
    }

}
