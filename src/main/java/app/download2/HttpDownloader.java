/*
 * Downloads one URL, optionally a byte range, into a file at a matching offset and reports start,
 * progress and finish through a DownloadCallback. run signals start and then calls download, which
 * builds the connection, adds a Range header, connects and branches on the HTTP status. Success
 * and partial responses stream into the file through downloadToFile, a 302 recurses on the
 * Location URL, and other codes finish with an error. Outcomes are also stored in a DownloadResult
 * for polling, and cancel, called from another thread, stops the copy loop after its current
 * block.
 */
package app.download2;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import logging.Logger2;
import app.network.SslSocketProvider;

public class HttpDownloader implements Runnable {
    private DownloadRequest request;
    private String url;
    private String filePath;
    /**
     * Byte offset where writing starts and the start of the Range header; a negative value writes
     * from offset 0 and sends no Range header.
     */
    private int startPos = 0;
    /**
     * Inclusive end of the requested range: equal to startPos sends no Range header, below it
     * leaves the range open-ended, and a finished copy counts as success only when it is positive.
     */
    private int endPos = 0;

    private Map<String, String> headers = new HashMap<>();

    /**
     * Written by cancel on another thread and read by the copy loop, hence volatile.
     */
    private volatile boolean cancelled = false;

    /**
     * Starts at code -1; each notifyFinish overwrites its code and message, and so does cancel.
     */
    private DownloadResult result = new DownloadResult();

    private DownloadCallback listener;

    /**
     * Copies the url and path strings out of the request, so later assignments to the request's
     * fields do not reach this downloader.
     */
    public HttpDownloader(DownloadRequest request, int start, int end) {
        this.request = request;
        this.filePath = request.filePath;
        this.url = request.url;
        startPos = start;
        endPos = end;
    }

    // 关闭流
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Logger2.error("HttpDownloader", "close: "+e);
            }
        }
    }

    // 写入文件
    private void downloadToFile(HttpURLConnection connection) {
        BufferedInputStream inputStream = null;
        Logger2.error("HttpDownloader", "getInputStream");
        try {
            inputStream = new BufferedInputStream(connection.getInputStream());
        } catch (IOException e) {
            Logger2.error("HttpDownloader", "getInputStream: "+e);
        }
        // Returns without calling notifyFinish, so result keeps its earlier code; the file-open
        // failure below does the same.
        if (inputStream == null) {
            Logger2.error("HttpDownloader", "getInputStream fail");
            return;
        }

        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(filePath, "rw");
        } catch (IOException e) {
            Logger2.error("HttpDownloader", "new RandomAccessFile:"+e);
        }
        if (randomAccessFile == null) {
            closeQuietly(inputStream);
            Logger2.error("HttpDownloader", "new RandomAccessFile fail");
            return;
        }

        // The file offset follows the requested range start, so each range lands at its own
        // position in the file.
        int downloadSize = startPos < 0 ? 0 : startPos;

        int blockSize = 1024 * 10;
        byte[] buffer = new byte[blockSize];

        int readSize = 0;

        String errorMessage = null;
        boolean readSuccess = true;
        try {
            while ((readSize = inputStream.read(buffer, 0, blockSize)) > 0) {
                // Seeks before every write so the position tracks downloadSize; with start 2048
                // and two 10240-byte reads, the writes land at 2048 and 12288.
                randomAccessFile.seek(downloadSize);
                randomAccessFile.write(buffer, 0, readSize);

                downloadSize += readSize;
                // Reports the absolute file offset reached, which includes startPos, not just the
                // bytes of this range.
                notifyProgress(downloadSize);
                // Cancellation is checked only after a block has been written, so at most one more
                // block lands.
                if (cancelled) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable("HttpDownloader", "read bytes:", e);
            errorMessage = e.getMessage();
            readSuccess = false;
        } finally {
            // Both handles are closed whether the loop ends normally, through cancel or through an
            // exception.
            closeQuietly(randomAccessFile);
            closeQuietly(inputStream);
        }

        Logger2.info("HttpDownloader", "downloadFinish downloadSize: " + downloadSize + " startPos:"+startPos+" endPos: "+endPos);
        // Finishes with code 0 only when endPos is positive and the read loop threw nothing; every
        // other case finishes with -6.
        if (endPos > 0 && readSuccess) {
            Logger2.info("HttpDownloader", "notifyFinish success");
            notifyFinish(0, "success");
        } else {
            Logger2.info("HttpDownloader", "notifyFinish fail downloadSize size error");
            notifyFinish(-6, "read exception: "+errorMessage);
        }
    }

    private void notifyFinish(int code, String msg) {
        // The outcome is recorded before the callback, so the result is already current when
        // onFinish runs.
        result.code = code;
        result.message = msg;
        if (listener != null) {
            listener.onFinish(code, msg);
        }
    }

    private void notifyProgress(int downloaded) {
        if (listener != null) {
            listener.onProgress(downloaded);
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Finish codes by stage: -1 bad URL, -2 no connection, -3 connect failed, -4 missing or
     * unhandled HTTP status; downloadToFile adds 0 or -6.
     */
    public void download(String urlString) {
        Logger2.info("HttpDownloader", "获取url"+urlString);
        URL url = null;
        String errorMessage = null;
        boolean urlOK = true;
        try {
            // MalformedURLException is an IOException, so a bad URL lands in this catch.
            url = new URL(urlString);
        } catch (IOException e) {
            Logger2.errorWithThrowable("HttpDownloader", "openConnection: ", e);
            errorMessage = e.getMessage();
            urlOK = false;
        }
        if (!urlOK) {
            Logger2.error("HttpDownloader", "获取url异常:"+urlString);
            notifyFinish(-1, "url invalid:"+errorMessage);
            return;
        }
        Logger2.info("HttpDownloader", "openConnection");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            Logger2.errorWithThrowable("HttpDownloader", "openConnection: ", e);
            errorMessage = e.getMessage();
        }
        if (connection == null) {
            Logger2.error("HttpDownloader", "openConnection fail");
            notifyFinish(-2, "openConnection fail: "+errorMessage);
            return;
        }
        // HTTPS connections use the socket factory from SslSocketProvider instead of the default
        // one.
        if (connection instanceof HttpsURLConnection) {
            SSLSocketFactory socketFactory = SslSocketProvider.getSocketFactory();
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
        }

        // 配置header
        if (startPos != endPos) {
            // Start 100 with end 499 sends bytes=100-499, start 100 with end 0 sends bytes=100-,
            // and equal positions or a negative start send no Range.
            if (startPos >= 0 && endPos > startPos) {
                headers.put("Range", "bytes=" + startPos + "-" + endPos);
            }else if (startPos >= 0){
                headers.put("Range", "bytes=" + startPos + "-");
            }
        }
        Logger2.info("HttpDownloader", "startPos: "+startPos+" endPos: "+endPos);
        // The map belongs to the instance, so a redirect's recursive call reuses it; put replaces
        // the Range value instead of adding a second one.
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                connection.addRequestProperty(key, headers.get(key));
            }
        }

        Logger2.info("HttpDownloader", "connect");

        boolean connected = true;
        try {
            connection.connect();
        } catch (IOException e) {
            Logger2.errorWithThrowable("HttpDownloader", "connect: ", e);
            connected = false;
        }
        if (!connected) {
            Logger2.error("HttpDownloader", "connect fail");
            notifyFinish(-3, "connect fail");
            return;
        }

        Logger2.info("HttpDownloader", "getResponseCode");
        // getResponseCode also returns -1 when the response is not valid HTTP, so that case and an
        // IOException both finish with -4.
        int code = -1;
        try {
            code = connection.getResponseCode();
        } catch (IOException e) {
            Logger2.errorWithThrowable("HttpDownloader", "getResponseCode: ", e);
        }
        Logger2.info("HttpDownloader", "http code: "+code);
        if (code == -1) {
            Logger2.error("HttpDownloader", "getResponseCode fail");
            notifyFinish(-4, "网络请求错误: " + code);
            return;
        }

        // A plain 200 is accepted only for a request from offset 0 or below, because a 200 carries
        // the whole body rather than the range; 201 and 206 are always written.
        if ((code == HttpURLConnection.HTTP_OK && startPos <= 0)
                || code == HttpURLConnection.HTTP_CREATED
                || code == HttpURLConnection.HTTP_PARTIAL) {
            Logger2.info("HttpDownloader", "downloadFile");
            downloadToFile(connection);
        } else if (code == HttpURLConnection.HTTP_NOT_FOUND
                || code == HttpURLConnection.HTTP_GONE
                || code == HttpURLConnection.HTTP_FORBIDDEN) {
            Logger2.info("HttpDownloader", "code "+code+",open url invalid");
            // shouldTryBackup returns false, so these codes finish with -4 like the catch-all
            // branch.
            boolean tryBackup = shouldTryBackup();
            if (!tryBackup) {
                Logger2.info("HttpDownloader", "http error code: " + code);
                notifyFinish(-4, "网络请求错误: " + code);
            }
        } else if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
            // Only 302 is followed, by recursing with the Location URL on the same range, headers
            // and listener.
            String newUrl = connection.getHeaderField("Location");
            if (!TextUtils.isEmpty(newUrl)) {
                Logger2.info("HttpDownloader", "code 302,open url: "+newUrl);
                download(newUrl);
            }
        } else {
            Logger2.info("HttpDownloader", "http error code: " + code);
            notifyFinish(-4, "网络请求错误: " + code);
        }
        // Disconnects after the response is handled, including after a redirect's recursive
        // download has already finished.
        connection.disconnect();
        Logger2.info("HttpDownloader", "disconnect : "+urlString);
    }

    private boolean shouldTryBackup() {
        return false;
    }

    /**
     * Sets code -2, the same code download uses for a failed openConnection, so the code alone
     * cannot tell the two apart; any later notifyFinish overwrites it.
     */
    public void cancel() {
        cancelled = true;
        result.code = -2;
        result.message = "user cancel";
    }

    /**
     * Calls onStart before any network work, then runs the whole download on the calling thread.
     */
    @Override
    public void run() {
        notifyStart();
        download(url);
    }

    public int getEndPos() {
        return endPos;
    }

    public DownloadResult getResult() {
        return result;
    }

    public int getStartPos() {
        return startPos;
    }

    /**
     * Must be set before run; events fired earlier are dropped because every notify method skips a
     * null listener.
     */
    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * Has an effect only before run, because download reads startPos when it builds the Range
     * header.
     */
    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    /**
     * isSuccess is true only for code 0; the initial -1 and message mean no outcome has been
     * recorded yet.
     */
    public static class DownloadResult {
        public boolean isSuccess() {
            return code == 0;
        }

        int code = -1;
        String message = "未知错误";
    }

    /**
     * onFinish receives the same code and message that are stored in the result.
     */
    public interface DownloadCallback {
        void onProgress(int sizeBytes);
        void onFinish(int code, String message);
        void onStart();
    }
}
