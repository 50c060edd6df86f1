package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Pattern;

import logging.Logger2;

/**
 * File helpers on paths and files. Play-cache files follow the names DownloadCacheManager gives
 * them: "cache_<rid>.<bitrate>...song" when finished, ".dat" while partial, "try_cache_" for a
 * trial, ".kwm" when encrypted.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    /** Below this much free space nothing more is written (the downloader's default reserve). */
    private static final long MIN_FREE_BYTES = 5L * 1024 * 1024;

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** An existing file with content. */
    public static boolean isFileValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean isFileReadable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }

    /** A finished file: it has content and is no partial download. */
    public static boolean isFileComplete(String path) {
        return isFileValid(path) && !isTempFile(path);
    }

    public static boolean isBlankPath(String path) {
        return path == null || path.trim().isEmpty();
    }

    /** A path that names no existing file. */
    public static boolean isInvalidPath(String path) {
        return !isFileExists(path);
    }

    public static boolean isNetworkPath(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** A partial download: written as ".dat" until it is finished. */
    public static boolean isTempFile(String path) {
        return path != null && path.endsWith(".dat");
    }

    public static boolean isTrialFile(String path) {
        return getFileName(path).startsWith("try_cache_");
    }

    /** A file in the play cache directory. */
    public static boolean isCacheFile(String path) {
        return path != null && path.startsWith(DirIdResolver.getDirectory(7));
    }

    /** A file in the download directory. */
    public static boolean isDownloadFile(String path) {
        return path != null && path.startsWith(DirIdResolver.getDirectory(2));
    }

    public static boolean isEncryptedFile(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".kwm");
    }

    /** A finished play-cache file, whose name carries its bitrate. */
    public static boolean isSongFileName(String path) {
        return path != null && path.endsWith(".song");
    }

    /** A file named by its rid, e.g. "123.320.mp3": its bitrate is kept in the download database. */
    public static boolean isRidCacheFile(String path) {
        return getFileName(path).matches("\\d+\\..+");
    }

    public static boolean isSameFile(String path1, String path2, boolean ignoreCase) {
        if (path1 == null || path2 == null) {
            return false;
        }
        String a = new File(path1).getAbsolutePath();
        String b = new File(path2).getAbsolutePath();
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /** The directory path with one trailing separator; "" for none. */
    public static String normalizeDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public static boolean isUnderDir(String dir, String path) {
        return !TextUtils.isEmpty(dir) && path != null && path.startsWith(normalizeDir(dir));
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /** The name after the last separator, with its extension. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The path without its last ".extension". */
    public static String getFileNameWithoutSuffix(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    /** The file's name from a URL, without its query. */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.indexOf('?');
        return getFileName(end >= 0 ? url.substring(0, end) : url);
    }

    /** The text after the last dot of the name, without the dot; "" when there is none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getFileExtension(File file) {
        return file == null ? "" : getFileExtension(file.getName());
    }

    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(0, slash + 1) : "";
    }

    /** Characters that no file name may hold are dropped. */
    public static String sanitizeFileName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "");
    }

    /** A file name for a URL: its MD5, so one URL always gives the same name. */
    public static String toSafeName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Bytes in the file, or in all files below the directory. */
    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : getFileSize(new File(path));
    }

    public static long getFileSize(File file) {
        return getFileSize(file, null);
    }

    public static long getFileSize(File file, FileFilter filter) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return filter == null || filter.accept(file) ? file.length() : 0;
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child, filter);
            }
        }
        return size;
    }

    /** Free bytes on the storage that holds the app's directories. */
    public static long getAvailableSpace() {
        return new File(DirIdResolver.getDirectory(0)).getUsableSpace();
    }

    public static long getTotalSpace(String path, boolean create) {
        File file = new File(path);
        if (create) {
            file.mkdirs();
        }
        return file.getTotalSpace();
    }

    public static boolean hasEnoughSpace() {
        return getAvailableSpace() > MIN_FREE_BYTES;
    }

    /** Megabytes the downloader keeps free beyond its default reserve: none is configured. */
    public static int getReservedSpaceMb() {
        return 0;
    }

    /** Below this many free megabytes the caches are cleaned. */
    public static int getStorageThresholdMb() {
        return 100;
    }

    public static boolean createDirs(String path) {
        return !TextUtils.isEmpty(path) && new File(path).mkdirs();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /** Deletes the file, or the directory with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Deletes the files directly in the directory whose names end with the suffix. */
    public static boolean deleteFilesWithSuffix(String dir, String suffix) {
        File[] files = new File(dir).listFiles();
        boolean ok = true;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    ok &= file.delete();
                }
            }
        }
        return ok;
    }

    public static boolean renameFile(String source, String target) {
        return renameFile(source, target, false);
    }

    public static boolean renameFile(String source, String target, boolean overwrite) {
        File dst = new File(target);
        if (!overwrite && dst.exists()) {
            return false;
        }
        if (overwrite && dst.exists()) {
            dst.delete();
        }
        return new File(source).renameTo(dst);
    }

    /** Renames the file to a new name in the same directory. */
    public static boolean renameFile(File file, String newName) {
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    /** Moves the file, copying it when a rename can't (another storage). */
    public static boolean moveFile(String source, String target, boolean overwrite) {
        if (renameFile(source, target, overwrite)) {
            return true;
        }
        File src = new File(source);
        try (InputStream in = new FileInputStream(src)) {
            return copyStreamToFile(new File(target), in, overwrite) && src.delete();
        } catch (IOException e) {
            Logger2.error(TAG, "moveFile " + source + " -> " + target + ": " + e.getMessage());
            return false;
        }
    }

    /** As moveFile, for a target that differs from the source only in letter case. */
    public static boolean moveFileIgnoreCase(String source, String target, boolean overwrite) {
        if (source.equalsIgnoreCase(target) && !source.equals(target)) {
            String step = source + ".move";
            return moveFile(source, step, true) && moveFile(step, target, overwrite);
        }
        return moveFile(source, target, overwrite);
    }

    public static boolean copyStreamToFile(File target, InputStream in, boolean overwrite) {
        if (target.exists() && !overwrite) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, "copyStreamToFile " + target + ": " + e.getMessage());
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static byte[] readBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeBytes(File file, byte[] bytes) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, "writeBytes " + file + ": " + e.getMessage());
            return false;
        }
    }

    public static String readTextFile(String path) {
        return readTextFile(path, "UTF-8");
    }

    public static String readTextFile(String path, String charset) {
        byte[] data = isFileExists(path) ? readBytes(new File(path)) : null;
        return data == null ? null : new String(data, Charset.forName(charset));
    }

    /** The charset that the file's byte order mark gives; "" when it has none. */
    public static String getFileCharset(String path) {
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(path)) {
            int n = in.read(head);
            if (n >= 3 && head[0] == (byte) 0xEF && head[1] == (byte) 0xBB && head[2] == (byte) 0xBF) {
                return "UTF-8";
            }
            if (n >= 2 && head[0] == (byte) 0xFF && head[1] == (byte) 0xFE) {
                return "UTF-16LE";
            }
            if (n >= 2 && head[0] == (byte) 0xFE && head[1] == (byte) 0xFF) {
                return "UTF-16BE";
            }
        } catch (IOException ignored) {
        }
        return "";
    }

    /** The files directly in the directory whose names match the wildcard pattern ('*' any text). */
    public static File[] listFilesByPattern(String dir, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("\\*", -1)) {
            if (regex.length() > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return findFiles(dir, regex.toString());
    }

    /** The files directly in the directory whose names match the regular expression. */
    public static File[] findFiles(String dir, String regex) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        Pattern p = Pattern.compile(regex);
        return new File(dir).listFiles(file -> p.matcher(file.getName()).matches());
    }

    public static boolean verifyMd5(File file, String md5) {
        if (file == null || !file.isFile() || TextUtils.isEmpty(md5)) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }
}
