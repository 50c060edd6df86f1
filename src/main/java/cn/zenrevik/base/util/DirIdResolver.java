/*
 * Maps a numeric directory id to a folder path under a shared root and makes sure that folder
 * exists. The root lives in the static basePath. It starts as the external storage root,
 * reloadRootPath resets it from multi-process prefs, and getDirectory replaces it with the
 * app-config save path whenever that path is set. Returned paths end in a separator, and ids
 * without a case resolve to an empty string. getDirSize goes through getDirectory, so asking for a
 * size also creates the folder.
 */
package cn.zenrevik.base.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

import app.config.ConfigManager;
import app.prefs.multiprocess.MultiProcessPrefs;
import logging.Logger2;

public class DirIdResolver {
    /**
     * Shared mutable root. A configured save path, when set, overrides a root loaded by
     * reloadRootPath at the next getDirectory call.
     */
    private static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    public static String getDirectory(int dirID) {
        // Read on every call, so a change to the configured save path takes effect without a
        // reload.
        String savePath = ConfigManager.getString("appconfig", "NEW_USER", "");
        Logger2.debug("Dirutils", "getDirectory dirID:" + dirID + "BasePath:" + basePath + "savePath:" + savePath);
        String path = "";
        if ("AudioShelf".startsWith(File.separator)) {
            basePath = "";
        }
        // A non-empty configured save path becomes the root for this call and later ones.
        if (!TextUtils.isEmpty(savePath) && !basePath.equals(savePath)) {
            basePath = savePath;
        }
        // A trailing separator lets the subfolder names below join correctly, e.g. /data/root
        // becomes /data/root/ and id 3 gives /data/root/AudioShelf/Cache/.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        // Some ids share a folder: 8 and 33 both map to AudioShelf/crash. Any id without a case
        // leaves path empty.
        switch (dirID) {
            case 0:
                if (TextUtils.isEmpty(basePath)) {
                    path = "AudioShelf";
                } else {
                    path = basePath;
                }
                break;
            case 1:
                path = basePath + "AudioShelf";
                break;
            case 2:
                path = basePath + "AudioShelf/Song";
                break;
            case 3:
                path = basePath + "AudioShelf/Cache";
                break;
            case 6:
                path = basePath + "AudioShelf/codecs";
                break;
            case 7:
                path = basePath + "AudioShelf/playcache";
                break;
            case 8:
                path = basePath + "AudioShelf/crash";
                break;
            case 10:
                path = basePath + "AudioShelf/setting";
                break;
            case 11:
                path = basePath + "AudioShelf/log";
                break;
            case 12:
                path = basePath + "AudioShelf/offlinelog";
                break;
            case 13:
                path = basePath + "AudioShelf/skin";
                break;
            case 14:
                path = basePath + "AudioShelf/temp";
                break;
            case 15:
                path = basePath + "AudioShelf/libs";
                break;
            case 16:
                path = basePath + "AudioShelf/playcache2";
                break;
            case 17:
                path = basePath + "AudioShelf/AUTODOWN_CACHE";
                break;
            case 19:
                path = basePath + "AudioShelf/download2";
                break;
            case 20:
                path = basePath + "AudioShelf/.adcache/res";
                break;
            case 21:
                path = basePath + "AudioShelf/.adcache/log";
                break;
            case 24:
                path = basePath + "AudioShelf/.adcache/media";
                break;
            case 29:
                path = basePath + "AudioShelf/xlog";
                break;
            case 30:
                path = basePath + "AudioShelf/xlog_ext";
                break;
            case 33:
                path = basePath + "AudioShelf/crash";
                break;
            case 34:
                path = basePath + "AudioShelf/stronglogin";
                break;
            case 35:
                path = basePath + "AudioShelf/apk";
                break;
            case 37:
                path = basePath + "AudioShelf/aep";
                break;
            case 38:
                path = basePath + "AudioShelf/pcm";
                break;
        }

        // An empty result stays empty rather than becoming a bare separator.
        if (!TextUtils.isEmpty(path) && !path.endsWith(File.separator)) {
            path += File.separator;
        }

        File file = new File(path);
        // mkdirs reports most failures by returning false, which is not checked, and thrown
        // exceptions are only logged; the path is returned either way.
        if (!FileUtils.isFileExists(file)) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                Logger2.error("FabulaDirUtils", e.getMessage());
            }
        }

        return path;
    }

    /** Bytes in the directory of this id, counting only the files that the filter accepts (all with null). */
    public static long getDirSize(int dirID, FileFilter filter) {
        return FileUtils.getFileSize(new File(getDirectory(dirID)), filter);
    }

    /** Takes the root path the settings hold now (KEY_KUWO_ROOT_PATH), or the external storage root. */
    public static void reloadRootPath(boolean notify) {
        // An empty stored value falls back to the external storage root plus a separator. A stored
        // value is used as it is and gets its separator at the next getDirectory call.
        String root = MultiProcessPrefs.getStringValue("", "KEY_KUWO_ROOT_PATH", "");
        basePath = TextUtils.isEmpty(root) ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator : root;
        Logger2.info("Dirutils", "reloadRootPath:" + basePath + " notify:" + notify);
    }
}
