/*
 * Custom FrameLayout that gets a HomeTabBase from AppConfigHolder, inflates that controller's
 * layout into itself and binds the controller to it. Each public method then simply forwards to
 * the controller.
 */
package cn.zenrevik.autolite.ui.home

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import cn.zenrevik.autolite.R
import app.config2.AppConfigHolder
import logging.Logger
import playerstyle.PlayerStyleViewData

class HomeTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * This property is declared before the init block, so it is initialised first and the
     * controller exists when init reads its layout.
     */
    private val controller: HomeTabBase = AppConfigHolder.createHomeTab()

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.HomeTabView, 0, 0)
        // Reads the first attribute of the HomeTabView styleable. It defaults to true, meaning the
        // landscape layout, when the attribute or attrs is absent.
        val isLandscape = typedArray.getBoolean(0, true)
        Logger.debug("HomeTabView", "isLandscape $isLandscape")
        // attachToRoot is true, so the inflated views become children of this view. That is where
        // the controller's findViewById calls look.
        LayoutInflater.from(context).inflate(controller.getLayoutRes(isLandscape), this, true)
        typedArray.recycle()

        // This must come after the inflate, because bindView looks up ids among the inflated
        // children.
        controller.bindView(this)
    }

    fun setOnTabSelectedListener(listener: HomeTabBase.OnTabSelectedListener) {
        controller.setListener(listener)
    }

    fun selectTab(index: Int) {
        controller.selectTab(index)
    }

    fun refresh() {
        controller.refreshIcons()
    }

    fun applyPlayerStyle(data: PlayerStyleViewData) {
        controller.applyPlayerStyle(data)
    }

    fun release() {
        controller.release()
    }
}
