/*
 * Handles top-bar back clicks by calling NavControllerProxy.navigateUp().
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.ui.view.KwTopView
import app.navigation.NavControllerProxy

class TopViewBackListener: KwTopView.OnBackClickListener {
    override fun onBackClick() {
        NavControllerProxy.navigateUp()
    }

}
