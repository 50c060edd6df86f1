package app.qrcode;

import android.graphics.Bitmap;

/**
 * A QR code image fetched from the service; the bitmap is null when the bytes did not decode.
 */
public class QrCodeResult {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
