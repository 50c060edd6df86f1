package cn.zenrevik.base.http.ok

/**
 * What a raw-TCP relay request gave: the body with the time to its first byte and the time for
 * the rest, or a failure with its code and message.
 */
sealed class KwTcpResponse {
    class Success(val body: ByteArray?, val firstByteMs: Long, val tailMs: Long) : KwTcpResponse()

    class Failure(val message: String, val code: Int) : KwTcpResponse()

    object Result {
        fun success(body: ByteArray?, firstByteMs: Long, tailMs: Long): KwTcpResponse = Success(body, firstByteMs, tailMs)

        fun fail(message: String, code: Int): KwTcpResponse = Failure(message, code)
    }
}

/**
 * Request headers as the relay's header line: "name=value" pairs joined by ",".
 */
fun headers(headers: Map<String, String>): String =
    headers.entries.joinToString(",") { "${it.key}=${it.value}" }
