/*
 * Inflates a layout with the given inflater or, when it yields nothing, one built from the
 * parent's context or the top activity. SkinManager's inflating flag is switched off for the
 * duration of the call.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import skin.SkinManager

import cn.zenrevik.base.util.AppActivityManager

object ViewInflater {
    fun inflate(layoutInflater: LayoutInflater? = null, @LayoutRes resId: Int, group: ViewGroup? = null, attachToRoot: Boolean = false): View {
        val activity = AppActivityManager.getInstance().getTopActivity()
        // The flag stays false while inflate runs and is set back to true only after it returns.
        SkinManager.getInstance().setInflating(false)
        var view: View? = layoutInflater?.inflate(resId, group, attachToRoot)
        if (view == null) {
            view = if (group != null) {
                LayoutInflater.from(group.context).inflate(resId, group, attachToRoot)
                    ?: LayoutInflater.from(activity).inflate(resId, group, attachToRoot)
            } else {
                LayoutInflater.from(activity).inflate(resId, group, attachToRoot)
            }
        }
        SkinManager.getInstance().setInflating(true)
        return view!!
    }
}
