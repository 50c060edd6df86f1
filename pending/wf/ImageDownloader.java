/*
 * Fetches the image named in a NotificationTask's notification and decodes it into the task's
 * largeIcon. handle reads the URL and calls download, which pulls the whole body into memory and
 * returns a copy. The network streams can then be closed before BitmapFactory decodes the bytes.
 * When a non-empty URL yields no icon, the task records a fail reason and a new PushTask is posted
 * to the shared EventBus.
 */
package wf;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lordaren.push.base.eventbus.Subscribe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import app.push2.NotificationTask;
import app.push2.PushTask;

import rf.EventBus;
import rf.EventHandler;

import logging.Logger2;

public class ImageDownloader implements EventHandler<NotificationTask> {
    /**
     * Returns a ByteArrayInputStream with the full response body, or null. The size check and the
     * null-stream check throw RuntimeExceptions into the same catch, which logs them, so callers
     * see only null on any failure.
     */
    private InputStream download(String url) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            //获取请求对象
            long t = System.currentTimeMillis();
            Logger2.info("ImageDownloader", "startDownload, url=" + url);
            URL imageUrl = new URL(url);
            URLConnection conn = imageUrl.openConnection();
            // Requests identity encoding, so the reported content length refers to the raw bytes
            // that are then read.
            conn.setRequestProperty("Accept-Encoding", "identity");
            // Both timeouts are in milliseconds: 5 s to connect and 15 s between reads.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.connect();
            //获取输入流
            inputStream = conn.getInputStream();
            // getContentLength gives -1 when no length is sent. Only sizes from 1 to 511999 bytes
            // pass the check below: 1024 * 500 = 512000 is itself rejected, as are 0 and -1.
            int size = conn.getContentLength();
            //为保证内存安全 不能超过500K图片
            if (size > 0 && size < 1024 * 500) {
                //将图片保存在内存中
                if (inputStream != null) {
                    outputStream = new ByteArrayOutputStream();
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    byte[] temp = new byte[1024];
                    int len;
                    while ((len = inputStream.read(temp)) != -1) {
                        outputStream.write(temp, 0, len);
                    }
                    Logger2.info("ImageDownloader", "download success, totalTime=" + (System.currentTimeMillis() - t));

                    return new ByteArrayInputStream(outputStream.toByteArray());
                } else {
                    throw new RuntimeException("stream is null");
                }
            } else {
                throw new RuntimeException("size error. size = " + size);
            }
        } catch (Exception e) {
            Logger2.error("ImageDownloader", "startDownload: ", e);
        } finally {
            // Runs on success as well. The returned stream wraps a separate byte array, so closing
            // these streams does not affect it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * The download runs inline, so the thread delivering the event blocks for up to the connect
     * and read timeouts.
     */
    @Subscribe(priority = 70)
    public void handle(NotificationTask task) {
        Logger2.info("ImageDownloader", "handle: ");
        String image = task.msg.notification.image;

        // A null or empty URL skips both the download and the failure path, leaving largeIcon as
        // it was.
        if (!TextUtils.isEmpty(image)) {
            InputStream inputStream = download(image);
            if (inputStream != null) {
                try {
                    // decodeStream returns null for data it cannot decode, which sends control to
                    // the failure branch below. Catching Throwable also covers errors such as
                    // running out of memory during decoding.
                    task.largeIcon = BitmapFactory.decodeStream(inputStream);
                    Logger2.info("ImageDownloader", "handle: download image succeed");
                } catch (Throwable e) {
                    Logger2.error("ImageDownloader", "handle: ", e);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when download returned null or when decoding produced no bitmap.
            if (task.largeIcon == null) {
                Logger2.warn("ImageDownloader", "handle: download image fail");
                task.setFailReason("download image fail");
                // Re-posts the task's message as a PushTask with code 1003 and a retry count of 3.
                PushTask pushTask = new PushTask(task.msg, 1003);
                pushTask.retry = 3;
                EventBus.getInstance().post(pushTask);
            }
        }
        Logger2.info("ImageDownloader", "handle: finish");
    }
}
