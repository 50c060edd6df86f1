/*
 * Decodes the HTTP response bytes straight into a Bitmap instead of parsing JSON. The result's
 * code is 0 when a bitmap is produced and 3 when the bytes are empty, decoding throws or the
 * decode yields nothing.
 */
package app.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import api.facade.ApiCallback;

import app.core.BaseRequest;
import logging.Logger2;
import app.model.ResponseResult;
import app.qrcode.QrCodeResult;

public class QrCodeHttpTask extends KwHttpTask<QrCodeResult> {
    @Override
    protected ResponseResult<QrCodeResult> parseResponse(byte[] bytes) {
        // Null or empty bytes count as failure without attempting a decode.
        boolean success = !(bytes == null || bytes.length <= 0);
        ResponseResult<QrCodeResult> result = new ResponseResult<>();
        QrCodeResult imageInfo = new QrCodeResult();
        if (success) {
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                // A sample size of 2 halves width and height, so a 400x400 image decodes to
                // 200x200 at two bytes per pixel under RGB_565.
                option.inSampleSize = 2;
                Bitmap decode = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
                imageInfo.setBitmap(decode);
                // decodeByteArray returns null for data it cannot decode, which also counts as
                // failure.
                success = decode != null;
            } catch (Throwable e) {
                // Decode errors are logged and count as failure.
                Logger2.warn("QrCodeWorker", "parse: " + e);
                success = false;
            }
        }
        // Data is set on failure too, so callers get a QrCodeResult, possibly without a bitmap.
        result.setData(imageInfo);
        result.setCode(success ? 0 : 3);//0 表示成功，3 数据解析出错
        result.setMessage(success ? "图片解析成功" : "图片解析失败");
        return result;
    }

    public QrCodeHttpTask(Handler handler, BaseRequest request, ApiCallback<QrCodeResult> listener) {
        super(handler, request, listener);
    }
}
