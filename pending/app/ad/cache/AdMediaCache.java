/*
 * Downloads an ad's audio and image into a local cache directory and reports whether the audio is
 * cached. cache() starts a download for each http URL. downloadToCache skips a file already at its
 * save path, downloads through a temporary ".dat" path, and hands both paths to
 * DownloadCacheManager when the request finishes. isCached and getCachePath(ad) look only at the
 * audio URL, so a cached image alone never makes an ad count as cached.
 */
package app.ad.cache;

import android.util.Log;

import ad2.TencentAdEntity;

import app.mediacache.MediaCache;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;

import app.network.HttpCallback;
import app.network.HttpSessionWrapper;

import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

import java.io.File;

import request.HttpTask;

public class AdMediaCache implements MediaCache<TencentAdEntity> {
    public static final AdMediaCache INSTANCE = new AdMediaCache();

    @Override
    public void cache(TencentAdEntity ad) {
        if (ad == null) {
            return;
        }

        String audioUrl = ad.getAudioUrl();
        // Audio is requested before the image; a null, empty or non-http URL is skipped without
        // error.
        if (isHttpUrl(audioUrl)) {
            downloadToCache(audioUrl);
        }

        String imageUrl = ad.getImageUrl();
        if (isHttpUrl(imageUrl)) {
            downloadToCache(imageUrl);
        }
    }

    @Override
    public boolean isCached(TencentAdEntity ad) {
        // This is null when the audio URL is not http, which makes the result false.
        String audioLocalUrl = getCachePath(ad);

        Log.i("TencentAdMediaCache", "cached(): " + audioLocalUrl);
        return audioLocalUrl != null && FileUtils.isFileExists(audioLocalUrl);
    }

    @Override
    public String getCachePath(TencentAdEntity ad) {
        String audioUrl = ad.getAudioUrl();
        if (isHttpUrl(audioUrl)) {
            return getCachePath(audioUrl);
        }

        return null;
    }

    public String getCachePath(String url) {
        String fileNameFromUrl = FileUtils.getFileNameFromUrl(url);

        // The path is the directory resolved for id 24 plus the file name, so two URLs with the
        // same file name share one cache file.
        return DirIdResolver.getDirectory(24) + fileNameFromUrl;
    }

    protected boolean isHttpUrl(String url) {
        return url != null && url.startsWith("http");
    }

    private void downloadToCache(final String url) {
        final String savePath = getCachePath(url);
        if (new File(savePath).exists()) {
            return;
        }

        HttpSessionWrapper httpSessionWrapper = new HttpSessionWrapper();
        final String tempPath = savePath + ".dat";

        int bitrate = 0;
        // No request is sent when the temp file's info file holds a positive bitrate that matches
        // getBitrateFromInfoFile. Otherwise that bitrate, or 0 when there is no info file, goes to
        // sendRequest.
        File infoFile = DownloadCacheManager.findInfoFile(tempPath);
        if (infoFile != null) {
            bitrate = DownloadCacheManager.readBitrateFromFile(infoFile);
            if (bitrate > 0 && bitrate == DownloadCacheManager.getBitrateFromInfoFile(tempPath)) {
                DownloadCacheManager.isSameFileName(tempPath, savePath);
                return;
            }
        }

        httpSessionWrapper.sendRequest(url, bitrate, tempPath, new HttpCallback() {

            @Override
            public void onFinish(HttpTask httpTask, HttpResult httpResult) {
                Log.i("TencentAdMediaCache", "IHttpNotifyFinish tempPath: " + tempPath + " savePath: " + savePath);
                DownloadCacheManager.isSameFileName(tempPath, savePath);
            }
        });
    }
}
