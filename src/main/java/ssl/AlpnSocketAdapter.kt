/*
 * Configures ALPN and session tickets on TLS sockets through the platform SSLSockets API and reads
 * back the negotiated protocol. It is only offered on Android API 29 and above.
 */
package ssl

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import java.io.IOException
import javax.net.ssl.SSLSocket

/** Socket adapter enabling ALPN through the Android platform SSLSockets API */
@SuppressLint("NewApi")
class AlpnSocketAdapter : SocketAdapter {

    override fun isSupported(): Boolean = isSupportedPlatform()

    @SuppressLint("NewApi")
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // The value is null before negotiation and empty when no protocol was agreed; both are
        // reported as null.
        val protocol = sslSocket.applicationProtocol
        return when (protocol) {
            "", null -> null
            else -> protocol
        }
    }

    @SuppressLint("NewApi")
    override fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        try {
            // The platform API rejects sockets it does not support with IllegalArgumentException,
            // which is rethrown below as IOException.
            SSLSockets.setUseSessionTickets(sslSocket, true)
            // sslParameters hands back a copy, so the edited copy must be set back for the
            // protocols to take effect.
            val sslParameters = sslSocket.sslParameters
            sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
            sslSocket.sslParameters = sslParameters
        } catch (e: IllegalArgumentException) {
            throw IOException("Android internal error", e)
        }
    }

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = SSLSockets.isSupportedSocket(sslSocket)

    companion object {
        fun buildIfSupported(): SocketAdapter? = if (isSupportedPlatform()) AlpnSocketAdapter() else null

        fun isSupportedPlatform(): Boolean = Platform.isAndroid && Build.VERSION.SDK_INT >= 29
    }
}
