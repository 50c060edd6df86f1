/*
 * Blocks deep-link navigation based on login state: interceptPage and interceptAction return true
 * to stop the link and false to let it through, and they show a toast whenever they stop it. Pages
 * are matched by fully qualified class name and actions by the Bundle's "t" value, and any page or
 * action not listed always passes.
 */
package app.deeplink4

import android.os.Bundle
import androidx.annotation.MainThread
import app.deeplink3.DeepLinkHelper
import app.deeplink3.DeepLinkInterceptor
import app.display2.ToastUtils
import app.user.UserInfoHelper
import cn.zenrevik.autolite.ui.fragment.BatchOperationFragment
import cn.zenrevik.autolite.ui.fragment.MyCollectionFragment
import cn.zenrevik.autolite.ui.fragment.SelfBuildMusicListFragment
import cn.zenrevik.autolite.ui.fragment.SelfBuildSongListMusicListFragment
import cn.zenrevik.autolite.ui.view.LoginDialog

open class DeepLinkLoginInterceptor : DeepLinkInterceptor {

    companion object {

    }

    @MainThread
    override fun interceptPage(pageClazz: Class<*>, args: Bundle): Boolean {
        // The four fragment pages are blocked when UserInfoHelper.isLoginPending() is false, while
        // LoginDialog is blocked in the opposite case, when it is true.
        if (pageClazz.name == MyCollectionFragment::class.java.name
            || pageClazz.name == SelfBuildMusicListFragment::class.java.name
            ||  pageClazz.name == SelfBuildSongListMusicListFragment::class.java.name
            ||  pageClazz.name == BatchOperationFragment::class.java.name
        ){
            if (!UserInfoHelper.isLoginPending()) {
                ToastUtils.showDirect("请登录", true)
                return true
            }
        }else  if (pageClazz.name == LoginDialog::class.java.name) {
            if (UserInfoHelper.isLoginPending()) {
                ToastUtils.showDirect("已经登录", true)
                return true
            }
        }
        return false
    }

    @MainThread
    override fun interceptAction(action: String, args: Bundle): Boolean {
        val t = DeepLinkHelper.getBundleValue( "t", args)
        // Only a "t" of exactly "9002" is checked, and a missing "t" gives null and passes.
        if (t == "9002") {
            if (!UserInfoHelper.isLoginPending()) {
                ToastUtils.showDirect("请登录", true)
                return true
            }
        }
        return false
    }
}
