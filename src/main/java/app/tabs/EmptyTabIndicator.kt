/*
 * Provides a tab indicator view that accepts every pager and tab-bounds callback but does nothing
 * with them and draws nothing, so a strip can use it when it needs no indicator.
 */
package app.tabs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.View

@SuppressLint("ViewConstructor")
class EmptyTabIndicator(context: Context?) : View(context), TabPageListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onTabRectsChanged(infos: List<TabBounds>?) {
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
    }
}
