package upload;

import android.text.TextUtils;

import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.base.util.UrlBuilder;

import java.io.File;

/**
 * Uploader to feedback.
 */
public final class FeedbackUploader extends BaseUploader {
    private static String sBaseUrl;
    @Deprecated
    private String legacyUrl = null;

    @Override
    protected ZipResult buildArchive(UploadRequest request) {
        // The source file itself becomes zipFile. zipPath is its path with .zip appended, e.g.
        // /a/b.log gives /a/b.log.zip.
        ZipResult result = new ZipResult();

        try {
            File file = new File(request.filePath);
            result.zipFile = file;
            File zipFile = file;
            result.zipPath = zipFile.getParent() + File.separator + zipFile.getName() + ".zip";
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    @Override
    String getUploadUrl() {
        // The base URL is built once under the class lock and shared by all instances, on the
        // feedback host (test_host may point it elsewhere). The build flags are read only on that
        // first call.
        synchronized (FeedbackUploader.class) {
            if (TextUtils.isEmpty(sBaseUrl)) {
                sBaseUrl = UrlBuilder.getHostBase(KuwoHost.Host.FEED_BACK).append("/api/upload?type=xlog&from=vehicle").toString();
                if (BuildConfig.isOfflineSupported()) {
                    sBaseUrl += "&vehicle_type=simple&vehicle_version=" + BuildConfig.getSourceName();
                } else if (BuildConfig.isSdkBuild()) {
                    sBaseUrl += "&vehicle_version=6.0&vehicle_type=apk";
                } else {
                    sBaseUrl += "&vehicle_type=sdk&vehicle_version=" + BuildConfig.getSourceName();
                }
            }
        }

        // The suffix is appended on each call and never stored in the cached base.
        String url = sBaseUrl;
        if (!TextUtils.isEmpty(suffix)) {
            url += "&suffix=" + suffix;
        }
        return url;
    }

}
