/*
 * Parses a lyrics server response. The first line names the protocol; a content response then has
 * a type line, one skipped line, and a compressed body that is unpacked into lyrics text.
 * parseProtocol() resets all state first, so the fields describe only the latest parse. After a
 * successful content parse, text holds the lyrics and rawData the compressed bytes, and toResult()
 * wraps the text and type in a LyricsMeta.
 */
package cn.zenrevik.autolite.lyrics

import android.text.TextUtils
import cn.zenrevik.autolite.lyrics.LyricsDefine.LyricsType
import cn.zenrevik.autolite.lyrics.LyricsDefine.ProtocolType
import cn.zenrevik.base.util.CompressUtils
import cn.zenrevik.base.util.StreamUtils
import app.display2.ByteDecoder
import codec.Base64Coder
import logging.Logger2
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

public class LyricsProtocol {

    /**
     * Holds the compressed body as read, kept even when unpacking then fails.
     */
    public var rawData: ByteArray? = null
        private set
    public var text: String? = null

    private var extraItems: List<Any>? = null
    private var protocolType: ProtocolType? = null
    private var parsed: Boolean = false
    private var lyricsType: LyricsType? = null

    constructor() {
        reset()
    }

    private fun reset() {
        parsed = false
        protocolType = ProtocolType.NONE
        lyricsType = LyricsType.LRC
        rawData = null
        text = null
        extraItems = null
    }

    /**
     * Reads the whole remaining stream as the compressed body and returns true only when it
     * unpacks to text.
     */
    private fun unzipContentStream(inputStream: InputStream?): Boolean {
        if (inputStream == null) {
            return false
        }
        var zipContent: ByteArray
        try {
            zipContent = StreamUtils.readBytes(inputStream) ?: return false
        } catch (e: IOException) {
            Logger2.error("LyricsProtocolImpl", " m:unZipContenStream ", e)
            return false
        }
        rawData = zipContent
        text = unzipLyrics(zipContent, lyricsType!!)
        return text != null
    }

    public fun parseProtocol(data: ByteArray?): Boolean {
        reset()

        if (data == null)
            return false

        val start: InputStream = ByteArrayInputStream(data)

        // The first line is the protocol tag. TP=none returns true with nothing else set, TP=list
        // records LIST yet returns false, and unknown tags return false.
        val line: String = StreamUtils.readLine(start) ?: return false
        val protocol: String = line.replace("\r\n", "")

        if (TextUtils.isEmpty(protocol))
            return false

        when (protocol) {
            "TP=list" -> {
                protocolType = ProtocolType.LIST
            }
            "TP=none" -> {
                protocolType = ProtocolType.NONE
                return true
            }
            "TP=content" -> {
                protocolType = ProtocolType.CONTENT

                val s2 = StreamUtils.readLine(start) ?: return false
                val lrcxProto = s2.replace("\r\n", "")

                if (protocolType == ProtocolType.CONTENT) {
                    // The type line's last character decides the type: lrcx=1 gives LRCX, lrcx=0
                    // gives LRC, and lrcx=2 fails the parse. The following line is read and
                    // discarded before the body.
                    if (lrcxProto.startsWith("lrcx=")) {
                        lyricsType = when {
                            lrcxProto.endsWith("0") -> LyricsType.LRC
                            lrcxProto.endsWith("1") -> LyricsType.LRCX
                            else -> return false
                        }
                        StreamUtils.readLine(start)
                        return unzipContentStream(start)
                    }
                    return false
                }
                return true
            }
            else -> {
                return false
            }
        }

        return false
    }

    public val isContentProtocol: Boolean
        get() = protocolType == ProtocolType.CONTENT

    public val isLrcx: Boolean
        get() = lyricsType == LyricsType.LRCX

    public fun toResult(): LyricsDefine.LyricsMeta {
        val result = LyricsDefine.LyricsMeta()
        // path receives the decoded lyrics text itself, not a file location.
        result.path = text
        result.type = lyricsType
        return result
    }

    /**
     * Unzips the data, decodes it as UTF-8, and for LRCX runs a keyed Base64 decode on top. An
     * unzip exception or a null result from any step yields null.
     */
    public fun unzipLyrics(data: ByteArray, lyricsType: LyricsType): String? {
        var unzipped: ByteArray

        try {
            unzipped = CompressUtils.unzip(data, 0, data.size) ?: return null
        } catch (e: Exception) {
            Logger2.error("LyricsProtocolImpl", " m:unZipLyrics ", e)
            return null
        }

        var lyrics: String? = ByteDecoder.decode(unzipped, "utf-8")

        if (lyrics != null && lyricsType == LyricsType.LRCX) {
            lyrics = Base64Coder.decodeWithKey(lyrics, "utf-8", "LRCX_KEY_PLACEHOLDER")
        }

        return lyrics
    }

    public companion object
}
