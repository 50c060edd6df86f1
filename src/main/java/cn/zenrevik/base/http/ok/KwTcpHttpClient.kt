/*
 * Sends one request over a raw TCP socket to a configured relay server using a newline-delimited
 * text protocol and turns the reply into a KwTcpResponse. request checks its preconditions and
 * opens the socket, then exchange writes the request lines. exchange then reads a status line and,
 * for an "ok" reply that carries a length, reads exactly that many body bytes. Each failure
 * returns a fail result with its own numeric code instead of throwing, and exchange closes the
 * socket and both streams on every exit.
 */
package cn.zenrevik.base.http.ok

import app.config.ConfigManager

import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.StreamUtils
import cn.zenrevik.base.util.StringUtils

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

class KwTcpHttpClient {

    fun request(url: String?, data: ByteArray?, headers: Map<String, String>): KwTcpResponse {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            return KwTcpResponse.Result.fail("KwTcp net unAvailable", 1012)
        }
        if (url == null) {
            return KwTcpResponse.Result.fail("KwTcp url Illegal null", 1001)
        }
        // Taken before connecting, so the timings reported in the result include socket setup.
        val startTime = android.os.SystemClock.elapsedRealtime()

        // 通过socket请求
        var sock: Socket? = null
        try {
            // The host comes from server config, with a fallback address. Port 80 is fixed, and
            // reads time out after 10 seconds, which surfaces as a read exception in exchange.
            val ip = ConfigManager.getServerString("kwtcp_proxy_server", "203.0.113.10")
            sock = Socket(ip, 80)
            sock.soTimeout = 10_000
        } catch (e: Exception) {
            StreamUtils.closeQuietly(sock)
            return KwTcpResponse.Result.fail(
                "KwTcp create socket Exception: $e ${e.message}",
                1101
            )
        }

        // sock is non-null here because the catch above returns when construction fails.
        return exchange(sock!!, url, data, headers, startTime)
    }

    private fun exchange(
        sock: Socket,
        url: String,
        data: ByteArray?,
        headers: Map<String, String>,
        startTime: Long
    ): KwTcpResponse {
        var inputStream: InputStream? = null
        var output: OutputStream? = null
        try {
            try {
                inputStream = sock.getInputStream()
            } catch (e: Exception) {
                return KwTcpResponse.Result.fail(
                    "KwTcp socket getStream Exception: $e ${e.message}",
                    1102
                )
            }
            try {
                output = sock.getOutputStream()
            } catch (e: Exception) {
                return KwTcpResponse.Result.fail(
                    "KwTcp socket getStream Exception: $e ${e.message}",
                    1102
                )
            }
            val charset = Charsets.UTF_8
            val endByte = "\n".toByteArray(charset)
            // 请求写数据
            try {
                // Built before anything is written so that the type letter can depend on whether
                // any headers are present.
                val headStr = cn.zenrevik.base.http.ok.headers(headers)
                output.write("pro".toByteArray(charset))
                // The type letter encodes which optional sections follow: H for body and headers,
                // P for body only, A for headers only, G for neither. For example, a request with
                // a body and no headers starts with "proP".
                val type = when {
                    (data != null && !headStr.isNullOrEmpty()) -> "H"
                    (data != null) -> "P"
                    (!headStr.isNullOrEmpty()) -> "A"
                    else -> "G"
                }
                output.write(type.toByteArray(charset))
                output.write(endByte)
                // Source, device id and URL follow in this fixed order, each ended by a single
                // "\n".
                output.write(DeviceUtils.source.toByteArray(charset))
                output.write(endByte)
                output.write(DeviceUtils.getDeviceId().toByteArray(charset))
                output.write(endByte)
                output.write(url.toByteArray(charset))
                output.write(endByte)
                if (data != null) {
                    // The body is preceded by its decimal byte length, e.g. "12" for a 12-byte
                    // array, so a binary or multi-line body can be framed. A JSON content-type
                    // line follows the body.
                    val length = data.size.toString()
                    output.write(length.toByteArray(charset))
                    output.write(endByte)
                    output.write(data)
                    output.write(endByte)

                    output.write("content-type=application/json".toByteArray(charset))
                    output.write(endByte)
                }
                if (!headStr.isNullOrEmpty()) {
                    output.write(headStr.toByteArray(charset))
                    output.write(endByte)
                }
                // Flushed before the read loop begins so every request byte has been handed to the
                // stream first.
                output.flush()
            } catch (e: Exception) {
                return KwTcpResponse.Result.fail(
                    "KwTcp socket OutputStream write Exception: $e ${e.message}",
                    1103
                )
            }

            // The status line is read one byte at a time so that nothing past its "\n" is consumed
            // and the body starts exactly at the next read. Each byte is widened to a char, so
            // ASCII such as 0x6F becomes 'o'.
            val buffer = ByteArray(1)
            val stringBuilder = StringBuilder()
            try {
                while (inputStream.read(buffer) == 1) {
                    if (buffer[0] != '\n'.code.toByte()) {
                        stringBuilder.append(buffer[0].toUShort().toInt().and(0xffff).toChar())
                    } else {
                        break
                    }
                }
            } catch (e: Exception) {
                return KwTcpResponse.Result.fail(
                    "KwTcp socket InputStream read firstLine Exception: $e ${e.message}",
                    1104
                )
            }
            // Trimming drops spaces and control characters around the line, e.g. the trailing "\r"
            // in "ok\r".
            val stateLine = stringBuilder.toString().trim { it <= ' ' }
            if (stateLine.startsWith("ok")) {
                if (stateLine.length == 2) {
                    return KwTcpResponse.Result.success(
                        null,
                        android.os.SystemClock.elapsedRealtime() - startTime,
                        0
                    )
                } else {
                    // Text after "ok" is the body length: "ok1024" gives 1024. "okabc" parses to
                    // -1 and fails with 1107, and "ok0" succeeds with no body.
                    val contentLength = StringUtils.parseIntOrDefault(stateLine.substring(2), -1)
                    if (contentLength < 0) {
                        return KwTcpResponse.Result.fail(
                            "KwTcp socket read content length <0 ${stateLine.substring(2)}",
                            1107
                        )
                    } else {
                        if (contentLength == 0) {
                            return KwTcpResponse.Result.success(
                                null,
                                android.os.SystemClock.elapsedRealtime() - startTime,
                                0L
                            )
                        }
                        // Buffers are capped at 8192 bytes, so a 20000-byte body is read in pieces
                        // of at most 8192, 8192 and 3616 bytes. Each read asks for no more than
                        // what remains, so bytes after the body are never consumed.
                        val contentStream = ByteArrayOutputStream(minOf(contentLength, 8192))
                        val chunk = ByteArray(minOf(contentLength, 8192))
                        var reading = 0
                        var firstByteTime = 0L
                        while (reading < contentLength) {
                            try {
                                val count = inputStream.read(
                                    chunk,
                                    0,
                                    minOf(chunk.size, contentLength - reading)
                                )
                                // End of stream before contentLength bytes arrive is a failure,
                                // not a short success.
                                if (count < 0) {
                                    return KwTcpResponse.Result.fail(
                                        "KwTcp socket read content:end of stream at $reading/$contentLength",
                                        1108
                                    )
                                }
                                contentStream.write(chunk, 0, count)
                                reading += count
                                // Set once, after the first chunk arrives, as the time from start
                                // to the first body byte.
                                if (firstByteTime <= 0) {
                                    firstByteTime =
                                        android.os.SystemClock.elapsedRealtime() - startTime
                                }
                            } catch (e: Exception) {
                                return KwTcpResponse.Result.fail(
                                    "KwTcp socket read content:${e.message}",
                                    1108
                                )
                            }
                        }
                        // Time spent after the first chunk. For example, a first chunk at 120 ms
                        // and a finish at 200 ms give firstByteTime 120 and tailTime 80.
                        val tailTime = android.os.SystemClock.elapsedRealtime() - startTime -
                                firstByteTime
                        return KwTcpResponse.Result.success(
                            contentStream.toByteArray(),
                            firstByteTime,
                            tailTime
                        )
                    }
                }
            } else {
                // For a non-ok status, one more line is read and appended to the status text so
                // the failure message carries it. Read errors here are ignored since the result is
                // a failure either way.
                try {
                    while (inputStream.read(buffer) == 1) {
                        if (buffer[0] != '\n'.code.toByte()) {
                            stringBuilder.append(buffer[0].toUShort().toInt().and(0xffff).toChar())
                        } else {
                            break
                        }
                    }
                } catch (e: Exception) {
                }
                return KwTcpResponse.Result.fail(
                    "KwTcp socket read stateLine not ok :$stringBuilder",
                    1105
                )
            }
        } finally {
            // Runs for every return above, including early failures, so the socket is released
            // after each call.
            StreamUtils.closeQuietly(sock)
            StreamUtils.closeQuietly(output)
            StreamUtils.closeQuietly(inputStream)
        }
    }

}
