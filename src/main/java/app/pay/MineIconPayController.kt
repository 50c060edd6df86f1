/*
 * Drives the member badge iconView and the mine-tab icon tabMineIcon from the user's membership
 * tier. Three states control it: a player style freezes both views until onUseSkin clears it, an
 * applied skin hides the badge and shows the no-skin tab icon, and with no skin set the remote
 * pay-config icon is loaded, with setDefaultIcon's bundled tier icons as the fallback. The tier is
 * checked in order: UserInfoHelper.isBound, then hasValidSession, then UserManager's vip type.
 * Base-class events come back in through loadConfigData and notifySkinChanged, and setSelect
 * stores the selection before reloading.
 */
package app.pay

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.view.isVisible
import app.allpay.AllPayMineIconConfig
import app.imageloader.ImageLoaderHelper
import logging.Logger2
import app.user.UserInfoHelper
import app.user2.UserManager
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.playerstyle.PlayerBackground
import cn.zenrevik.autolite.mode.playerstyle.setPlayerStyleImage
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.user.endVipType
import cn.zenrevik.pay.AllPayConfigUtils
import skin2.ResourceHelper

class MineIconPayController(private val context: Context, private val iconView: ImageView, private val tabMineIcon : ImageView) : BasePayController() {

    private var config: AllPayMineIconConfig? = null
    /**
     * Selection state copied onto iconView only when a bundled car vip or super vip badge is
     * applied.
     */
    private var selected = false
    /**
     * While true, every icon-setting method returns early, and only onUseSkin clears it.
     */
    private var hasPlayerStyle = false

    /**
     * 设置播放器样式图标
     */
    fun onPlayerStyleChanged(background: PlayerBackground?){
        // A non-null style hides the badge and paints the tab with it; null is treated as leaving
        // the style.
        if(background != null){
            iconView.isVisible = false
            hasPlayerStyle = true
            tabMineIcon.setPlayerStyleImage(background)
            return
        }
        onUseSkin()
    }

    /**
     * 取消播放器样式，恢复图标
     */
    fun onUseSkin(){
        hasPlayerStyle = false
        // isSkinUnset means no skin is applied, so the config path is allowed; otherwise
        // setDefaultIcon falls into its no-skin branch.
        if(KwSkinManager.isSkinUnset()){
            loadConfigData("onUseSkin")
            return
        }
        setDefaultIcon()
    }

    /**
     * 设置默认图标
     */
    fun setDefaultIcon(){
        if(hasPlayerStyle){
            return
        }
        // With a skin applied, the badge is hidden and the tab shows the no-skin icon whatever the
        // membership.
        if(!isSkinAvailable()){
            iconView.isVisible = false
            tabMineIcon.setImageDrawable(getDrawable(R.drawable.slt_no_skin_mine_icon))
            return
        }
        Logger2.debug(logTag, "setDefaultIcon UserInfoHelper.isBound()="+UserInfoHelper.isBound()+" UserInfoHelper.hasValidSession()="+UserInfoHelper.hasValidSession()+",curSelect:"+selected)
        var carVip = false
        when {
            UserInfoHelper.isBound() -> {
                // 超级会员
                iconView.setImageDrawable(getDrawable(R.drawable.icon_partner_iocn))
            }
            UserInfoHelper.hasValidSession() -> {
                // 车载会员
                carVip = true
                iconView.setImageDrawable(getDrawable(R.drawable.icon_woo_vip))
            }
            else -> {
                // Example: with no binding and no session, type SUPER_VIP gives the super vip
                // badge and carVip false, so the tab gets the partner icon; a null or CAR_VIP type
                // gives the car badge and the car tab icon.
                val type = UserManager.getVipType()
                if (type == null) {
                    // 没有会员类型时按车载会员图标显示
                    updateMineIcon(true)
                    carVip = true
                } else {
                    when (type) {
                        endVipType.CAR_VIP -> {
                            updateMineIcon(true)
                            carVip = true
                        }
                        endVipType.SUPER_VIP -> {
                            updateMineIcon(false)
                        }
                        else -> {
                            // Other vip types keep whatever badge is already shown but still get
                            // the car vip tab icon.
                            carVip = true
                        }
                    }
                }
            }
        }
        setMineIcon(carVip)
    }

    private fun setMineIcon(isCarVip: Boolean) {
        if(hasPlayerStyle){
            return
        }
        if(!isSkinAvailable()){
            return
        }
        Logger2.info(logTag,"setMineIcon isCarVip=$isCarVip")
        if(!isCarVip){
            tabMineIcon.setImageDrawable(getDrawable(R.drawable.slt_partner_mine_icon))
        }else{
            tabMineIcon.setImageDrawable(getDrawable(R.drawable.slt_car_vip_mine_icon))
        }
    }

    /**
     * Also reapplies the selected flag, which the bound and session branches of setDefaultIcon do
     * not do.
     */
    private fun updateMineIcon(carVip: Boolean) {
        if (carVip) {
            iconView.setImageDrawable(ResourceHelper.getDrawable(R.drawable.icon_car_vip_icon))
        } else {
            iconView.setImageDrawable(ResourceHelper.getDrawable(R.drawable.icon_super_vip_icon))
        }
        iconView.isSelected = selected
    }

    private val logTag = "mineIconPayController"

    override fun getLogTag(): String {
        return logTag
    }


    override fun loadConfigData(source: String) {
        Logger2.info(logTag, "loadConfigData src=$source")
        if(hasPlayerStyle){
            return
        }
        if(!isSkinAvailable()){
            return
        }
        iconView.isVisible = true
        // The config is fetched again on every call and stored in the field.
        config = AllPayConfigUtils.getPayConfig()
        config?.let {
            val mineIconUrl = it.iconUrl
            if(mineIconUrl.isNullOrEmpty()){
                setDefaultIcon()
                return
            }
            Logger2.info(logTag, "loadConfigData iconUrl=" + it.iconUrl)
            val superVip = UserInfoHelper.isBound()
            // Here the tab icon depends only on isBound: bound users get the partner tab icon and
            // everyone else gets the car vip one.
            setMineIcon(!superVip)
            iconView.isVisible = true
            val requestOptions = if(superVip){
                ImageLoaderHelper.getRequestOptions(4).setPlaceholderResId(R.drawable.icon_partner_iocn)
                    .setErrorResId(R.drawable.icon_partner_iocn)
            }else if(UserInfoHelper.hasValidSession()){
                ImageLoaderHelper.getRequestOptions(4).setPlaceholderResId(R.drawable.icon_woo_vip)
                    .setErrorResId(R.drawable.icon_woo_vip)
            }else{
                // Without a binding or a session no remote load happens: the bundled car badge is
                // shown and requestOptions is null, so the config URL is skipped.
                iconView.setImageDrawable(ResourceHelper.getDrawable(R.drawable.icon_car_vip_icon))
                iconView.isSelected = selected
                null
            }
            requestOptions?.let { options ->
                manager.fromPath(it.iconUrl).apply(options).into(iconView)
            }
            return
        }
        setDefaultIcon()
    }

    override fun notifySkinChanged() {
        if(hasPlayerStyle){
            return
        }
        if (isSkinAvailable()) {
            loadConfigData("notifySkyChanged")
            return
        }
        setDefaultIcon()
    }

    /**
     * Returns true exactly when KwSkinManager reports that no skin is set.
     */
    private fun isSkinAvailable(): Boolean {
        if (KwSkinManager.isSkinUnset()) {
            return true
        }
        return false
    }

    override fun notifyStrategyChanged() {
        loadConfigData("notifyStrategyChanged")
    }

    /**
     * The new selection takes effect through a full reload, and it reaches iconView only on the
     * bundled car or super vip badge paths.
     */
    fun setSelect(select: Boolean) {
        selected = select
        loadConfigData("setSelect")
    }

    /**
     * Runs after every field above, including logTag, is set; when no skin is set, the tab icon is
     * then forced from isBound even if loadConfigData fell back to setDefaultIcon.
     */
    init {
        if (isSkinAvailable()) {
            loadConfigData("init")
            setMineIcon(!UserInfoHelper.isBound())
        } else {
            setDefaultIcon()
        }
    }

    private fun getDrawable(resid: Int): Drawable {
        return ResourceHelper.getDrawable(context, resid)
    }
}
