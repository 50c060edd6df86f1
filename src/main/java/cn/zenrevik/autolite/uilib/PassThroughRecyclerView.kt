/*
 * A RecyclerView that ignores touch: dispatchTouchEvent returns false without calling super, so
 * neither the list nor its items handle it, and the parent does.
 */
package cn.zenrevik.autolite.uilib

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class PassThroughRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet ? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
