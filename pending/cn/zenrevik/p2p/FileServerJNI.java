package cn.zenrevik.p2p;

import android.text.TextUtils;

import cn.zenrevik.base.util.NativeLibLoader;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

import logging.Logger2;

public class FileServerJNI {

    private static final String TAG = "FileServerJNI";

    static {
        // Both native libraries load once, on first use of this class. Every native method below
        // relies on them.
        NativeLibLoader.loadLibrary("kwekey");
        NativeLibLoader.loadLibrary("p2p");
    }

    /**
     * 初始
     *
     * @param port
     * @return
     */
    public static int init(int port) {
        // Play-queue optimization defaults to off.
        return FileServerJNI.init(port, false);
    }

    /**
     * 初始
     *
     * @param port
     * @param isPlayQueenOptimize
     * @return
     */
    public static native int init(int port, boolean isPlayQueenOptimize);

    /**
     * 设置播放地址
     *
     * @param downloadUrl
     * @param localPath
     * @param length
     * @param rid
     * @param format
     * @param eKey
     * @param playNetType
     */
    public static native void setFile(String downloadUrl, String localPath, int length, int rid, String format, String eKey, int playNetType);


    /**
     * 关联文件
     *
     * @param tempPath
     * @param destPath
     */
    public static native void linkFile(String tempPath, String destPath);

    /**
     * 更新文件进度
     *
     * @param path
     * @param completeSize
     */
    public static native void updateFile(String path, int completeSize);

    /**
     * 删除
     *
     * @param url
     */
    public static native void delFile(String url);

    /**
     * 获取rid
     *
     * @param url
     * @return
     */
    public static native long getRid(String url);

    /**
     * 获取url
     *
     * @param rid
     * @return
     */
    public static native String getUrl(String rid);

    public static native String getFormat(String url);


    /**
     * 获取文件path的码率
     *
     * @param url
     * @return
     */
    public static int getBitrate(String url) {
        // The bitrate is taken from the native format string. If it contains "k", the digits
        // before the first "k" are used, so "128kaac" gives 128. Otherwise the string's digits are
        // parsed. An empty format, a result of zero or less, or any Throwable, including native
        // errors, falls back to parsing the bitrate from the path.
        try {
            String format = getFormat(url);
            if (!TextUtils.isEmpty(format)) {
                int bitrate = 0;
                if (format.contains("k")) {// 例如128kaac或128kmp3
                    bitrate = NumberUtils.parseStringNumber(format.substring(0, format.indexOf("k")));
                } else {
                    bitrate = NumberUtils.parseDigits(format);
                }

                if (bitrate > 0) {
                    return bitrate;
                }

            }
        } catch (Throwable e) {
            Logger2.e(TAG, " m:getBitrate " + e.getMessage());
        }
        return DownloadCacheManager.parseBitrateFromPath(url);
    }

    /**
     * Values 0 to 2 match the codes returned by getKwPocoVersion.
     */
    public static final int KW_ENCRYPT_TYPE_NON = 0;

    public static final int KW_ENCRYPT_TYPE_KWM = 1;

    public static final int KW_ENCRYPT_TYPE_TME = 2;

    public static final int KW_ENCRYPT_TYPE_TME_ORG = 3;

    public static native boolean Encrypt(String inFilename, String format, long cmdid, long time, long rid, String strQuality, int bitrate, int encryptMode);

    public static native boolean Decrypt(String inFilename, String outFilename);

    /**
     * 是否为KWM加密文件
     *
     * @param path 输入文件名
     */
    public static native boolean isKwmPocoFile(String path);

    public static boolean isTMEEncrypt(String path) {
        // Version 2 means TME encrypted.
        return getKwPocoVersion(path) == 2;
    }

    /**
     * 0: not encrypted
     * 1: kwm encrypted
     * 2: tme encrypted
     *
     * @param path
     * @return
     */
    public static native int getKwPocoVersion(String path);

}
