/*
 * Fetches pay-related data through KwApiV2 callbacks and keeps the results in properties that only
 * this class can set. It reports each change to the PayCallback listener. Config and user updates
 * give the listener both the new and the previous value along with the request type. When the
 * remote config request fails or parses to null, a bundled asset JSON chosen from the user's state
 * is used and flagged as local. Code and user requests first require AllPayModMgr.isPayableUser.
 */
package app.pay

import api.facade.KwApiV2
import app.allpay.AllPayConfig
import app.allpay.AllPayUser
import app.allpay.LowPriceInfo
import app.user.UserInfoHelper
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.pay.AllPayConfigUtils
import cn.zenrevik.pay.AllPayModMgr
import cn.zenrevik.pay.AllPayRequestUserType
import logging.Logger2
import org.json.JSONObject

class AllPayModel(private val listener: PayCallback) {
    var payConfig: AllPayConfig? = null
        private set
    var payUser: AllPayUser? = null
        private set

    var payCode: String? = null
        private set
    private val TAG = "AllPayModel"

    /**
     * A successful response stores its data as payCode and then calls listener.onPayCancel through
     * notifyCodeReady. A failed response or a non-payable user only clears payCode and makes no
     * listener call.
     */
    fun requestPayCode() {
        if (!AllPayModMgr.isPayableUser()) {
            Logger2.warn(TAG, "requestAllPayCodeBase64 身份不符合")
            payCode = null
            return
        }
        KwApiV2.fetchAppNotice { callback ->
            if (callback.isOk) {
                payCode = callback.data as String?
                notifyCodeReady()
            } else {
                payCode = null
            }
        }
    }

    /**
     * Every outcome goes through updateUser, so the listener is called and the state is saved even
     * for a non-payable user, a failed request or an unparseable body; in each of those cases the
     * user is null.
     */
    fun requestUser(type: AllPayRequestUserType) {
        if (!AllPayModMgr.isPayableUser()) {
            updateUser(null, type)
            Logger2.warn(TAG, "requestAllPayUser 身份不符合")
            return
        }
        KwApiV2.fetchWelcomeText({ callback ->
            if (callback.isOk) {
                Logger2.info(TAG, "请求全局付费用户数据成功" + callback.data)
                val user = AllPayUser.parse(JSONObject(callback.data as String))
                if (user != null) {
                    updateUser(user,type)
                } else {
                    updateUser(null,type)
                    Logger2.warn(TAG, "请求全局付费用户解析异常")
                }
            } else {
                updateUser(null,type)
                Logger2.warn(TAG, "请求全局付费用户数据失败")
            }
        })
    }

    /**
     * The parsed price goes to listener.onPayError, or null when LowPriceInfo.parse returns null;
     * a failed request only logs.
     */
    fun requestLowPrice() {
        KwApiV2.fetchSettingsText { callback ->
            if (callback.isOk) {
                val lowPriceInfo = LowPriceInfo.parse(callback.data as String?)
                listener.onPayError(lowPriceInfo?.price)
            } else {
                Logger2.debug(TAG, "请求低价位数据失败")
            }
        }
    }

    fun requestConfig(type: AllPayRequestUserType) {
        KwApiV2.fetchAppTip { callback ->
            if (callback.isOk) {
                Logger2.info(TAG, "请求全局付费配置数据成功" + callback.data)
                val config = AllPayConfig.parse(callback.data as String?)
                if (config == null) {
                    loadLocalConfig(type)
                } else {
                    updateConfig(config,type)
                }
            } else {
                Logger2.debug(TAG, "请求全局付费配置数据失败")
                loadLocalConfig(type)
            }
        }
    }

    fun updateConfig(config: AllPayConfig?, type: AllPayRequestUserType) {
        val oldConfig = payConfig
        payConfig = config
        listener.onPayResult(config,oldConfig,type)
    }

    fun updateUser(user: AllPayUser?, type: AllPayRequestUserType) {
        val oldUser = payUser
        payUser = user
        listener.onPayRequest(user,oldUser,type)
        AllPayConfigUtils.saveAllPayState(user)
    }

    private fun notifyCodeReady() {
        listener.onPayCancel()
    }


    /**
     * The checks run in this order and the first match picks the asset. For example,
     * isLoginPending true together with isPartnerUser true selects all_pay_text_svip.json. A null
     * parse result still reaches updateConfig, which then notifies the listener with a null
     * config.
     */
    private fun loadLocalConfig(type: AllPayRequestUserType) {
        val fileName: String = if (!UserInfoHelper.isLoginPending()) {
            "all_pay_text_no_login.json"
        } else if (UserInfoHelper.isPartnerUser()) {
            "all_pay_text_svip.json"
        } else if (UserInfoHelper.hasValidSession()) {
            "all_pay_text_car_vip.json"
        } else if (UserInfoHelper.isBound()) {
            "all_pay_text_vip.json"
        } else {
            "all_pay_text.json"
        }
        val s2 = KwApp.getAppContext().assets.open(fileName).bufferedReader().use {it.readText()  }
        Logger2.debug(TAG, "使用本地付费配置数据$s2")
        val config = AllPayConfig.parse(s2)
        config?.isLocal = true
        updateConfig(config,type)
    }
}
