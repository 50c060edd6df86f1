/*
 * Handles the play-guess deep link. If recommendation is enabled, it starts recommended playback
 * with PlayFrom.OTHER; otherwise it posts a banned-feature toast. Either way, the action is
 * reported as handled.
 */
package cn.zenrevik.autolite.util.deeplink.box

import android.net.Uri
import android.os.Bundle
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.unkeep.base.bean.PlayFrom
import app.deeplink3.DeepLinkActionHandler
import app.deeplink3.DeepLinkHelper
import app.display2.ToastUtils
import logging.Logger2

object DeepLinkActionPlayGuessHandler : DeepLinkActionHandler {
    override fun handleAction(action: String, args: Bundle): Boolean {
        Logger2.info("DeepLinkActionPlayGuessHandler", "[handleAction] play guess args:$args")
        val type = DeepLinkHelper.getBundleValue("type", args)

        if (PreferenceUtil.isRecommendOpen()) {
            KwPlayController.playRecommend(PlayFrom.OTHER.value) {
                // Only when the type argument is "1" does the playback callback dispatch a second
                // deep link built from a fixed key; a null lookup is passed on as a null Uri.
                if (type == "1") {
                    val deepLink = DeepLinkHelper.getDeepLinkString("3017")
                    DeepLinkHelper.dispatchDeepLink(deepLink?.let { Uri.parse(it) })
                }
            }
        } else {
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.banned_feature))
        }

        return true

    }
}
