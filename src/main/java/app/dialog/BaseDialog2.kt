/*
 * Sets a base dialog size from the x250 and y330 dimension resources, truncated to whole pixels,
 * and a base layout that subclasses override.
 */
package app.dialog

import android.content.Context
import app.skin3.Skinnable
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.SimpleDialog

open class BaseDialog2(context: Context) : SimpleDialog(context), Skinnable {

    override fun getWidthAndHeight(): IntArray {
        return intArrayOf(context.resources.getDimension(R.dimen.x250).toInt(), context.resources.getDimension(R.dimen.y330).toInt())
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_base2
    }

    override fun applySkin() {

    }
}
