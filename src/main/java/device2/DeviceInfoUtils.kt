/*
 * Stateless device helpers that compute an MD5 of a file's contents as lowercase hex, the free
 * bytes at a storage path, and the dotted IPv4 address of the current Wi-Fi connection. getFileMd5
 * streams the file through a digest, hands the bytes to toHexString, and releases its streams
 * through closeQuietly. The other methods stand alone.
 */
package device2

import android.content.Context
import android.net.wifi.WifiManager
import android.os.StatFs
import java.io.Closeable
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object DeviceInfoUtils {
    private fun toHexString(b: ByteArray): String {
        val sb = StringBuilder()
        for (i in b.indices) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff".
            val hex = Integer.toHexString(b[i].toInt() and 0xFF)
            // Pads single-digit values so each byte yields two characters, e.g. 0x0A becomes "0a".
            if (hex.length == 1) {
                sb.append(0)
            }
            sb.append(hex)
            if (i < b.size - 1) {
            }
        }
        return sb.toString()
    }

    @Throws(IOException::class)
    fun getFileMd5(inputFile: String): String? {
        var dis: DigestInputStream? = null
        var `is`: InputStream? = null
        // Stays null only when MD5 is unavailable. An IOException from opening or reading still
        // propagates, after the finally block has closed the streams.
        var result: String? = null
        try {
            val digest = MessageDigest.getInstance("MD5")
            `is` = FileInputStream(inputFile)
            dis = DigestInputStream(`is`, digest)
            val buf = ByteArray(256 * 1024)
            // Reading only drives the bytes through the digest. The loop ends when read returns -1
            // at end of file.
            while (dis.read(buf) > 0) {
            }
            result = toHexString(dis.messageDigest.digest())
        } catch (e: NoSuchAlgorithmException) {
            // no digest available
        } finally {
            closeQuietly(dis)
            closeQuietly(`is`)
        }
        return result
    }

    /**
     * Accepts null and ignores any exception from close, so it can run in finally blocks for
     * streams that were never opened.
     */
    fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (rethrown: Exception) {
            }
        }
    }

    fun getAvailableStorage(path: String?): Long {
        val statFs: StatFs
        try {
            statFs = StatFs(path)
        } catch (e: Exception) {
            e.printStackTrace()
            // -1 signals that StatFs could not be built for the path.
            return -1
        }
        // Both factors are widened to Long before multiplying: 4096-byte blocks times 1,000,000
        // blocks is 4,096,000,000, beyond Int range.
        val blockSize = statFs.blockSize.toLong()
        val availableBlocks = statFs.availableBlocks.toLong()
        return blockSize * availableBlocks
    }

    fun getWifiIpAddress(context: Context): String? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val wifiEnabled = wifiManager.isWifiEnabled

        // Returns null when Wi-Fi is switched off, without reading the connection.
        if (!wifiEnabled) {
            return null

        }
        val wifiInfo = wifiManager.connectionInfo
        // <uses-permission
        // android:name="android.permission.ACCESS_WIFI_STATE">
        val ipAddress = wifiInfo.ipAddress
        // The int holds the address lowest byte first, so shifting by 0, 8, 16 and 24 yields the
        // octets in order: 0x0101A8C0 gives 192.168.1.1.
        val ipByteArray = byteArrayOf(
            (ipAddress shr 0 * 8).toByte(),
            (ipAddress shr 1 * 8).toByte(),
            (ipAddress shr 2 * 8).toByte(),
            (ipAddress shr 3 * 8).toByte()
        )
        val sb = StringBuilder()
        ipByteArray.forEach {
            // Masking with 255 turns negative bytes back into octets, e.g. -64 becomes 192.
            sb.append((it.toInt() and 255).toString() + ".")
        }
        // Removes the trailing dot left after the fourth octet.
        sb.deleteCharAt(sb.length - 1)

        return sb.toString()
    }

}
