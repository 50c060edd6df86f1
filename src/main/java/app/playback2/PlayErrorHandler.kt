package app.playback2

import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.WebPayUtils
import cn.zenrevik.service.PlayDelegate
import logging.Logger2
import player.PlayerManager

/**
 * 播放失败处理
 * A play refused for the user's rights opens what would grant them: the pay prompt of the VIP it
 * needs, the purchase of the album or song, or the login. Other failures are told by the main
 * screen's toasts.
 */
object PlayErrorHandler {

    fun handleError(code: PlayDelegate.ErrorCode?) {
        Logger2.info("PlayErrorHandler", "handleError $code")
        val music = PlayerManager.getPlayControl().currentMusic
        when (code) {
            PlayDelegate.ErrorCode.NEED_VIP ->
                WebPayUtils.openVip17Pay(KwH5Config.FromSrc.PAY_MODE_PLAY_INTERCEPT)
            PlayDelegate.ErrorCode.NEED_SUPER_VIP ->
                WebPayUtils.openVip34Pay(KwH5Config.FromSrc.PAY_MODE_PLAY_INTERCEPT)
            PlayDelegate.ErrorCode.NEED_TS_VIP -> WebPayUtils.openTsVipPay()
            PlayDelegate.ErrorCode.NEED_ALBUM -> WebPayUtils.buyAlbum(music?.albumId?.toInt() ?: 0)
            PlayDelegate.ErrorCode.NEED_SING_SONG -> WebPayUtils.buySong(music?.rid?.toInt() ?: 0)
            PlayDelegate.ErrorCode.NEED_LOGIN, PlayDelegate.ErrorCode.VINYL_NEED_LOGIN ->
                DialogUtils.showLoginIfNeeded()
            else -> {}
        }
    }
}
