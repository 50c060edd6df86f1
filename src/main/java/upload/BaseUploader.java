/*
 * Runs an archive-then-upload pipeline. upload hands the request to a pool thread, where the
 * subclass's buildArchive names a source file and a zip path. The zip path is registered in tasks
 * so a second request for the same path is dropped. The source is then compressed and uploadFileAt
 * sends the file at the zip path. uploadFile checks the file, the network and the URL, builds the
 * key, and runs an UploadRunnable, whose callback reports to the listener and removes the task
 * entry.
 */
package upload;

import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base uploader: zips a file and uploads the archive.
 */
public abstract class BaseUploader extends uploadcore.AbstractUploader {
    /**
     * Maps a path to its request in flight. Entries are inserted under zip paths; uploadFile and
     * the completion callback remove them under the file's absolute path.
     */
    private final ConcurrentHashMap<String, UploadRequest> tasks = new ConcurrentHashMap<>();

    /**
     * Returns at once for an empty path. All archiving and uploading happen later on a
     * KwThreadPool thread, so the caller learns the outcome only through the listener.
     */
    public void upload(final UploadRequest request) {
        if (TextUtils.isEmpty(request.filePath)) {
            return;
        }

        final String filePath = request.filePath;
        KwThreadPool.executeNormal(new Runnable() {

            @Override
            public void run() {
                try {
                    ZipResult zipResult = buildArchive(request);
                    if (zipResult != null && zipResult.zipFile != null && !TextUtils.isEmpty(zipResult.zipPath)) {
                        String zipPath = zipResult.zipPath;
                        File zipFile = zipResult.zipFile;
                        // True means another request already holds this zip path, so this one ends
                        // here without any listener call.
                        if (addTaskIfAbsent(zipPath, request)) {
                            return;
                        }
                        try {
                            File srcTemp = new File(zipPath);
                            if (srcTemp.exists()) {
                                srcTemp.delete();
                            }
                            transfer.ZipCompressor.compress(zipFile);

                            uploadFileAt(zipPath, request.listener, request.extras, request.fileType);
                        } catch (Exception e) {
                            removeTask(zipPath);
                            if (request.listener != null) {
                                request.listener.onError(filePath);
                                request.listener = null;
                            }
                        }
                    }
                } catch (Error e) {
                    if (request.listener != null) {
                        request.listener.onError(filePath);
                        request.listener = null;
                    }
                }
            }

        });
    }

    /**
     * Returns true when the path was already present, leaving the existing request in place; false
     * means this request was just stored.
     */
    protected boolean addTaskIfAbsent(String path, UploadRequest request) {
        return tasks.putIfAbsent(path, request) != null;
    }

    protected abstract ZipResult buildArchive(UploadRequest request);

    /**
     * Runs four checks in order: null file, missing or non-regular file, no network, empty URL. A
     * failing check calls onError with a short reason text instead of a path. All but the null
     * case remove the task entry keyed by the absolute path.
     */
    protected void uploadFile(File file, final UploadListener listener, HashMap<String, String> extras,
                              String fileType) {

        if (file == null) {
            // 文件为空
            if (listener != null) {
                listener.onError("null file");
            }
            return;
        }
        final String filePath = file.getAbsolutePath();

        if (!file.exists() || !file.isFile()) {
            removeTask(filePath);
            // 文件类型错误
            if (listener != null) {
                listener.onError("file type error");
            }
            return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            removeTask(filePath);
            // 无网络
            if (listener != null) {
                listener.onError("network is not available");
            }
            return;
        }

        String uploadUrl = getUploadUrl();
        if (TextUtils.isEmpty(uploadUrl)) {
            removeTask(filePath);
            // URL为空
            if (listener != null) {
                listener.onError("upload url is empty");
            }
            return;
        }

        // A custom URL set through setCustomUrl replaces the generated upload key; otherwise the
        // key is built from suffix and fileType.
        String key = TextUtils.isEmpty(customUrl) ? uploadkey.UploadKeyBuilder.build(suffix, fileType) : customUrl;
        // Writes suffix into the caller's own extras map, which is the map later handed to
        // HttpUploader.
        if (extras != null) {
            extras.put("suffix", suffix);
        }

        Runnable task = new UploadRunnable(this, uploadUrl, file, key, extras, listener, filePath);
        // From the main thread the upload goes to the pool. A caller already off the main thread,
        // such as the pool thread started by upload, runs it inline.
        if (isOnMainThread()) {
            KwThreadPool.executeNormal(task);
        } else {
            task.run();
        }
    }

    protected void uploadFileAt(String filePath, final UploadListener listener, HashMap<String, String> extras,
                                String fileType) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        uploadFile(file, listener, extras, fileType);
    }

    /**
     * Only 1000 to 1003 count as failure; every other code, for example 200 or 1004, counts as
     * success.
     */
    final boolean isSuccessCode(int resultCode) {
        if (resultCode == 1001 || resultCode == 1000 || resultCode == 1002 || resultCode == 1003) {
            return false;
        }
        return true;
    }

    /**
     * Compares the current thread's id with that of the main Looper's thread.
     */
    private boolean isOnMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * Returns the removed request, or null when none was stored. A null path makes
     * ConcurrentHashMap.remove throw; that is swallowed and also yields null.
     */
    final UploadRequest removeTask(String filePath) {
        UploadRequest request = null;
        try {
            request = tasks.remove(filePath);
        } catch (Exception e) {
        }
        return request;
    }

    /**
     * An empty result makes uploadFile report onError and stop.
     */
    abstract String getUploadUrl();

    /**
     * When non-empty, used verbatim as the upload key in uploadFile.
     */
    private String customUrl;
    /**
     * Passed to key building and added to extras under the key suffix.
     */
    protected String suffix;

    public void setCustomUrl(String url) {
        customUrl = url;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
