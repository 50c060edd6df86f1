/*
 * Uploads one log entry by HTTP POST and reports whether the server answered OK. A live entry is
 * wrapped in LogEntry.PREFIX and SUFFIX, encoded by Base64Coder and posted. An OfflineLog instead
 * has its file read back and is wrapped and encoded the same way, so files on disk keep only the
 * bare log string. Both paths use a fresh session with a 3000 ms timeout and the default API URL.
 */
package app.servicelog;

import codec.Base64Coder;
import app.log.OfflineLog;
import logging.Logger2;
import app.network.HttpSessionWrapper;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.sevicelevel.bean.LogEntry;
import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.base.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 日志发送器
 */
class LogSender {
    /**
     * Runs on the sender thread for both queued and offline entries. The caller saves or deletes a
     * file based on the returned boolean.
     */
    public static boolean send(LogEntry log) {
        // 老子是离线日志
        if (log instanceof OfflineLog) {
            return sendOfflineFile((OfflineLog) log);
        }
        // 老子不是离线日志
        String logContent = LogEntry.PREFIX + log.toLogString() + LogEntry.SUFFIX;
        Logger2.debug("ServiceLogSender", "logContent: " + logContent);
        logContent = Base64Coder.encodeWithKeyString(logContent, "utf-8", null);
        return postLog(logContent);
    }

    private static boolean postLog(String logContent) {
        HttpSessionWrapper session = new HttpSessionWrapper();
        session.setTimeout(3000L);
        String url = ApiUrls.buildDefaultUrl();

        byte[] sendContent = null;
        // UTF-8 is tried first, with the platform default charset as the fallback. The buffer
        // stays null only if both fail, and then nothing is posted.
        try {
            sendContent = logContent.getBytes("utf-8");
        } catch (Exception e) {}
        if (sendContent == null) {
            try {
                sendContent = logContent.getBytes();
            } catch (Exception e) {}
        }
        if (sendContent == null) {
            Logger2.error("ServiceLogSender", "buffer is null");
            return false;
        }
        // A null result and a non-OK answer both return false, which makes the caller store the
        // entry or keep its file.
        HttpResult result = session.post(url, sendContent);
        if (result == null) {
            return false;
        }
        Logger2.info("ServiceLogSender", "log result: " + result.isOk() + " " + result.data);
        if (result.isOk()) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean sendOfflineFile(OfflineLog log) {
        String targetFile = log.getFilePath();
        File file = null;
        try {
            file =  FileUtils.getFile(targetFile);
        }catch (Exception e) {
            Logger2.error("ServiceLogSender", "sendOffLine log file exception1 " + targetFile);
        }
        if (file == null) {
            Logger2.error("ServiceLogSender", "sendOffLine log file exception2 " + targetFile);
            return false;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (Exception e) {
            Logger2.error("ServiceLogSender", "sendOffLine log file exception " + targetFile);
        }
        if (fis == null) {
            Logger2.error("ServiceLogSender", "sendOffLine log file fis exception " + targetFile);
            return false;
        }
        StringBuilder logContent = new StringBuilder();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;

        try {
            // The whole file is read into memory and decoded with the platform default charset. A
            // read error keeps whatever bytes were read so far.
            while ((len=fis.read(b))!=-1){
                bos.write(b, 0, len);
            }
        } catch (Exception e) {

        } finally {
            if(fis!=null){
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        logContent.append(new String(bos.toByteArray()));
        // An empty file returns false, so it is never deleted after upload and stays until it
        // expires.
        if (logContent.length() <= 0) {
            return false;
        }

        String sendContent = LogEntry.PREFIX + logContent.toString() + LogEntry.SUFFIX;

        HttpSessionWrapper session = new HttpSessionWrapper();
        session.setTimeout(3000L);
        String url = ApiUrls.buildDefaultUrl();
        Logger2.info("ServiceLogSender", "sendOffLine content: " + sendContent);
        sendContent = Base64Coder.encodeWithKeyString(sendContent, "utf-8", null);
        Logger2.info("ServiceLogSender", "sendOffLine logContent: " + sendContent);
        HttpResult result = session.post(url, sendContent.getBytes());
        return result != null ? result.isOk() : false;
    }
}
