/*
 * Turns a text string into a black-and-white QR code bitmap using ZXing. createQrBitmap forwards
 * to encodeQrBitmap, which encodes the content with UTF-8 and a zero margin. It then expands the
 * resulting BitMatrix into one opaque ARGB pixel per module cell and copies those pixels into a
 * new ARGB_8888 bitmap. The bitmap takes the matrix's own dimensions. Empty content and a
 * WriterException both give null instead of an exception.
 */
package cn.zenrevik.base.util

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

object QrCodeUtils
{
    fun createQrBitmap(url: String, width: Int, height: Int): Bitmap?
    {
        return encodeQrBitmap(url, 0, width, height)
    }

    /**
     * 生成二维码
     *
     * @param content  二维码的URL信息
     * @param logoIcon logo
     * @param qrWidth  二维码宽度
     * @param qrHeight 二维码高度
     * @return 二维码Bitmap
     */
    fun encodeQrBitmap(
        content: String,
        logoIcon: Int,
        qrWidth: Int,
        qrHeight: Int
    ): Bitmap?
    {
        try
        {
            // Empty content returns null before any encoding is attempted.
            if ("" == content || content.isEmpty())
            {
                return null
            }
            val contentString: String = content
            val hst = Hashtable<EncodeHintType, String>()//为二维码内容添加UTF-8转码信息
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8")
            // A margin of 0 asks ZXing for no quiet-zone border, so the dark modules reach the
            // bitmap edges.
            hst.put(EncodeHintType.MARGIN, "0")
            val qrCodeWriter = QRCodeWriter()
            val bitMatrix: BitMatrix = qrCodeWriter.encode(
                contentString,
                BarcodeFormat.QR_CODE,
                qrWidth,
                qrHeight, hst
            )
            // Pixels are stored row-major: with width 100, cell (x=3, y=2) lands at index 203.
            val pixels = IntArray(bitMatrix.width * bitMatrix.height)
            for (y in 0 until bitMatrix.height)
            {
                for (x in 0 until bitMatrix.width)
                {
                    if (bitMatrix.get(x, y))
                    {
                        // -0x1000000 is ARGB 0xFF000000, opaque black; -0x1 is 0xFFFFFFFF, opaque
                        // white.
                        pixels[y * bitMatrix.width + x] = -0x1000000//黑块
                    } else
                    {
                        pixels[y * bitMatrix.width + x] = -0x1//白块
                    }
                }
            }
            val qrCodeBitmap: Bitmap = Bitmap.createBitmap(
                bitMatrix.width,
                bitMatrix.height,
                Bitmap.Config.ARGB_8888
            )
            // The stride equals the width because the rows are packed back to back with no
            // padding.
            qrCodeBitmap.setPixels(
                pixels,
                0,
                bitMatrix.width,
                0,
                0,
                bitMatrix.width,
                bitMatrix.height
            )
            // A recycled bitmap is reported as null, so callers never get an unusable bitmap.
            if (qrCodeBitmap.isRecycled)
            {
                return null
            }
            return qrCodeBitmap
        } catch (e: WriterException)
        {
            return null
        }
    }
}
