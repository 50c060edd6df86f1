/*
 * Fetches a URL through a configured relay server using a plain socket and a line-based exchange.
 * request makes a fresh HttpResult tagged FILE_TCP_PROXY and stores in its success flag what
 * syncRequest returns. syncRequest connects, writes a header and reads a status line. On success
 * it passes the open buffered stream and the announced body length to OldHttpSession.readResponse.
 * Each failing stage sets its own negative code from -601 to -608 and a message in that
 * HttpResult, and the finally block closes the socket and both streams on every path.
 */
package app.network;

import android.os.SystemClock;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.OldHttpSession;
import cn.zenrevik.base.http.ok.ProxyType;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.StreamUtils;
import cn.zenrevik.base.util.StringUtils;

import app.config.ConfigManager;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.Socket;

import logging.ErrorLogger;
import logging.Logger2;

public class FileTcpProxy {
    private static FileTcpProxy instance = new FileTcpProxy();

    /**
     * A null url or session returns false before anything in httpResult is filled in.
     */
    private boolean syncRequest(String url, OldHttpSession oldHttpSession, HttpResult httpResult) {
        if (url == null || oldHttpSession == null) {
            return false;
        }
        ErrorLogger.log("FileTCPProxy", "syncHTTP" + url);
        // Taken before connecting. elapsedTime is set once the status line is parsed, so it covers
        // connect, header write and status read but not the body.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Socket socket = null;
        BufferedInputStream bufferedInputStream = null;
        OutputStream outputStream = null;
        try {
            try {
                // The server comes from config key file_tcp_proxy with a fixed default and is
                // recorded in httpResult before connecting, so a failed connect still reports it.
                // The read timeout of 10000 ms bounds each blocking read below.
                String serverString = ConfigManager.getServerString("file_tcp_proxy", "203.0.113.10");
                httpResult.serverIp = serverString;
                httpResult.host = serverString;
                httpResult.url = url;
                socket = new Socket(serverString, 80);
                socket.setSoTimeout(10000);
            } catch (Exception e) {
                Logger2.info("FileTCPProxy", " m:syncHTTP " + e.getMessage());
                httpResult.code = -601;
                httpResult.message = "create socket:" + e.getMessage();
                httpResult.exceptionName = HttpUtil.getExceptionName(e);
                return false;
            }
            try {
                bufferedInputStream = new BufferedInputStream(socket.getInputStream());
                outputStream = socket.getOutputStream();
            } catch (Exception e) {
                Logger2.info("FileTCPProxy", " m:syncHTTP " + e.getMessage());
                httpResult.code = -602;
                httpResult.message = "get socket Stream:" + e.getMessage();
                httpResult.exceptionName = HttpUtil.getExceptionName(e);
                return false;
            }
            // request header: one field per line, ending with the requested url
            try {
                // Writes "pro" and "G" back to back, then the version name, product name and url,
                // each line ended by one newline byte in the platform default charset.
                byte[] bytes = "\n".getBytes();
                outputStream.write("pro".getBytes());
                outputStream.write("G".getBytes());
                outputStream.write(bytes);
                outputStream.write(DeviceUtils.versionName.getBytes());
                outputStream.write(bytes);
                outputStream.write(DeviceUtils.productName.getBytes());
                outputStream.write(bytes);
                outputStream.write(url.getBytes());
                outputStream.write(bytes);
                outputStream.flush();
            } catch (Exception e) {
                Logger2.info("FileTCPProxy", " m:syncHTTP " + e.getMessage());
                httpResult.code = -603;
                httpResult.message = "OutputStream write:" + e.getMessage();
                httpResult.exceptionName = HttpUtil.getExceptionName(e);
                ErrorLogger.exception("FileTCPProxy", e);
                return false;
            }
            // The status line is read byte by byte from the same BufferedInputStream that
            // readResponse later gets, so body bytes already buffered are not lost. The loop stops
            // at a newline (10) or at end of stream.
            byte[] buffer = new byte[1];
            StringBuilder sb = new StringBuilder();
            try {
                while (bufferedInputStream.read(buffer) == 1 && buffer[0] != 10) {
                    sb.append(String.valueOf((char) buffer[0]));
                }
            } catch (Exception e) {
                Logger2.info("FileTCPProxy", " m:syncHTTP " + e.getMessage());
                httpResult.code = -604;
                httpResult.message = "FileTCPProxy InputStream read:" + e.getMessage();
                httpResult.exceptionName = HttpUtil.getExceptionName(e);
                ErrorLogger.error("KWTCPProxy", sb.toString());
                ErrorLogger.exception("KWTCPProxy", e);
                return false;
            }
            // first line of the response is "ok" followed by the body length
            String firstLine = sb.toString().trim();
            ErrorLogger.log("FileTCPProxy", "firstLine" + firstLine.length() + ":" + firstLine);
            // sb is not cleared, so the message is the untrimmed first line followed directly by
            // the next line. A read error there is ignored since only the message depends on it.
            if (!firstLine.contains("ok")) {
                try {
                    while (bufferedInputStream.read(buffer) == 1 && buffer[0] != 10) {
                        sb.append((char) buffer[0]);
                    }
                } catch (Exception ignored) {
                    // the rest of the line only completes the error message
                }
                httpResult.code = -605;
                httpResult.message = "FileTCPProxy failed :" + sb.toString();
                ErrorLogger.error("FileTCPProxy", "firstLine no 'ok'");
                return false;
            }
            if (firstLine.length() == 2) {
                httpResult.code = -606;
                httpResult.message = "success no body";
                ErrorLogger.log("FileTCPProxy", "success no body");
                return false;
            }
            int length;
            try {
                length = StringUtils.parseInteger(firstLine.substring(2));
            } catch (Exception e) {
                httpResult.code = -607;
                httpResult.message = e.getMessage();
                httpResult.exceptionName = HttpUtil.getExceptionName(e);
                ErrorLogger.exception("FileTCPProxy", e);
                return false;
            }
            // A zero length is treated like a missing body, giving failure -608 rather than an
            // empty success.
            if (length == 0) {
                httpResult.code = -608;
                httpResult.message = "success no body";
                ErrorLogger.log("FileTCPProxy", "success no body");
                return false;
            }
            httpResult.elapsedTime = SystemClock.elapsedRealtime() - elapsedRealtime;
            // readResponse must be done with the stream before it returns, because the finally
            // block closes the socket right after.
            return oldHttpSession.readResponse(bufferedInputStream, length, httpResult);
        } finally {
            StreamUtils.closeQuietly(socket);
            StreamUtils.closeQuietly(bufferedInputStream);
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Creates a fresh HttpResult per call, and syncRequest keeps everything else in locals, so the
     * shared instance holds no per-request state.
     */
    public HttpResult request(String url, OldHttpSession oldHttpSession) {
        HttpResult httpResult = new HttpResult();
        httpResult.proxyType = ProxyType.FILE_TCP_PROXY.name();
        httpResult.success = syncRequest(url, oldHttpSession, httpResult);
        return httpResult;
    }

    public static FileTcpProxy getInstance() {
        return instance;
    }
}
