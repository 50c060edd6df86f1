/*
 * Acts as both the provider and the handler for the box upgrade-check deep link. The provider
 * hands out a new instance, and that instance's handleAction starts the app version check and
 * reports the action as handled.
 */
package cn.zenrevik.autolite.util.deeplink.box

import android.os.Bundle
import cn.zenrevik.autolite.annotation.KwDeepLink
import app.deeplink3.DeepLinkActionHandler
import deeplink.DeepLinkHandlerProvider as DeepLinkActionHandlerProvider
import logging.Logger2
import cn.zenrevik.autolite.upgrade.widget.AppVersionCheckGlobal

/**
 * 盒子升级检测功能
 *
 * */
@KwDeepLink
class DeepLinkCheckUpdateHandlerProvider : DeepLinkActionHandlerProvider , DeepLinkActionHandler{

    companion object {
        const val TAG = "DeepLinkCheckUpdateHandlerProvider"
    }

    override fun getDeepLinkActionHandler(): DeepLinkActionHandler = DeepLinkCheckUpdateHandlerProvider()

    override fun handleAction(action: String, args: Bundle): Boolean {
        Logger2.info(TAG,"do check update")
        AppVersionCheckGlobal.checkAndMoveToNext()
        return true
    }

}
