/*
 * Asks KwApiV2 for the QR code result of a song id and hands the payload to the caller's callback.
 * A null response gives a null payload.
 */
package app.songinfo;

import api.facade.ApiCallback;
import api.facade.KwApiV2;
import app.model.ResponseResult;
import app.qrcode.QrCodeResult;

public class SongInfoFetcher {
    public static void fetchSongInfo(String songRid , final InfoCallback callback) {
        // A null callback means no request is sent at all.
        if(callback == null){
            return;
        }
        KwApiV2.fetchFeedbackQrCode(songRid, new ApiCallback<QrCodeResult>() {
            @Override
            public void onResult(ResponseResult<QrCodeResult> result) {
                // Starts as null so the callback is still invoked, with null, when the response
                // itself is null.
                QrCodeResult qrInfo = null;
                if(result != null){
                    qrInfo = result.getData();
                }
                callback.onSongInfo(qrInfo);
            }
        });
    }

    public interface InfoCallback {
        void onSongInfo(QrCodeResult info);
    }
}
