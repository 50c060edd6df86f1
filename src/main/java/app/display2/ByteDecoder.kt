package app.display2

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

object ByteDecoder {
    fun decode(data: ByteArray, charset: String): String {
        return decode(data, 0, data.size, charset)
    }

    /**
     * The empty-name check sits outside the try, so it throws instead of taking the UTF-8
     * fallback. An unknown name does fall back.
     */
    fun decode(data: ByteArray, offset: Int, length: Int, charset: String): String {
        require(charset.isNotEmpty()) { "charset may not be null or empty" }
        return try {
            String(data, offset, length, Charset.forName(charset))
        } catch (e: UnsupportedEncodingException) {
            String(data, offset, length, Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            // Unknown or malformed charset names take the same fallback
            String(data, offset, length, Charsets.UTF_8)
        }
    }
}
