/*
 * Shows a pay tip bar inside a song list view and reloads it when the pay strategy changes. Views
 * are looked up once in init. loadConfigData then fills them from the pay-status config for
 * HOME_SEARCH lists or the pay-limit config for other lists, and hides the bar when there is
 * nothing to show. A tap opens the web pay page with the click from the latest config, and a show
 * event is logged once per controller.
 */
package app.pay

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.allpay.SongListConfig
import app.imageloader.ImageLoaderHelper
import logging.Logger2
import app.user.UserInfoHelper
import cn.zenrevik.autolite.R
import cn.zenrevik.pay.AllPayConfigUtils
import cn.zenrevik.pay.AllPayModMgr
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.viewmodle.MusicListType

class SongListPayController(
    private val listId: String?,
    private val listSource: String?,
    private val listType: MusicListType,
    view: View
) : BasePayController() {

    private val listTag = "SongListPayController"
    private var config: SongListConfig? = null
    private var container: View? = null
    private var icon: ImageView? = null
    private var title: TextView? = null
    private var actionLayout: LinearLayout? = null
    private var actionText: TextView? = null
    private var loaded = false
    /**
     * Shared across reloads and changed in place to carry the current tier's placeholder.
     */
    private val requestOptions = ImageLoaderHelper.getRequestOptions(4)

    init {
        // The source tag for the web jump is fixed at construction from listType.
        val src = if(listType == MusicListType.HOME_SEARCH){
            KwH5Config.FromSrc.PAY_MODE_SEARCH_TIPS
        }else{
            KwH5Config.FromSrc.PAY_MODE_TIPS
        }
        container = view.findViewById(R.id.music_list_pay_view)
        icon = view.findViewById(R.id.list_humbler)
        title = view.findViewById(R.id.text_content)
        actionText = view.findViewById(R.id.text_btn)
        actionLayout = view.findViewById(R.id.music_list_pay_view_btn)
        container?.setOnClickListener {
            // config is read at tap time, so the latest loaded click is used; with a null config
            // or click nothing opens.
            jumpToWeb(config?.click,src)
        }
        loadConfigData("init")
    }

    override fun getLogTag(): String {
        return "$listTag${listType.label}"
    }

    override fun loadConfigData(src: String) {
        config = if(listType == MusicListType.HOME_SEARCH){
            AllPayConfigUtils.getUserPayStatus()
        }else{
            AllPayConfigUtils.getUserPayLimit()
        }
        config?.let {
            val songListText = it.text
            // The %p placeholder in the button text is replaced with AllPayModMgr.price.
            val clickText = AllPayConfigUtils.replacePlaceholder(it.clickText, "%p",
                AllPayModMgr.price
            )
            val iconUrl = it.icon
            Logger2.info(listTag, "loadConfigData src:"+src+" text:" + songListText + " icon:" + iconUrl+" clickText:" + clickText)
            // The bar is hidden only when both the title and the button text are empty; either one
            // alone is enough to show it.
            if (songListText.isNullOrEmpty() && clickText.isEmpty()) {
                container?.isVisible = false
                return
            }
            // Placeholder and error icon follow the tier: bound, then valid session, then the
            // default user.
            val priority = if (UserInfoHelper.isBound()) {
                R.drawable.slt_partner_user
            } else if (UserInfoHelper.hasValidSession()) {
                R.drawable.icon_woo_vip
            }else{
                R.drawable.slt_door_user
            }
            requestOptions.setPlaceholderResId(priority)
                .setErrorResId(priority)
            container?.isVisible = true
            icon?.let { i ->
                manager.fromPath(iconUrl).apply(requestOptions)
                    .into(i)
            }
            title?.let { d ->
                d.text = songListText
            }
            actionText?.let { t ->
                t.text = clickText
            }
            // listId and listSource are passed as page path and page name; if either is empty,
            // sendShowLog falls back to HomeTab.
            if (!loaded) {
                loaded = true
                sendShowLog(listId, listSource,"songListConfig")
            }
            return
        }
        container?.isVisible = false
    }

    /**
     * Skin changes leave the bar unchanged.
     */
    override fun notifySkinChanged() {

    }

    override fun notifyStrategyChanged() {
        loadConfigData("notifyStrategyChanged")
    }


}
