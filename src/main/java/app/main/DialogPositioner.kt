/*
 * Adjusts a dialog window's layout attributes: one function centres it horizontally from the
 * available width and window insets, and the other two set position or size by the constraint
 * types ConstraintsHelper gives for the window. Each reads the window's attributes, changes fields
 * on that object and assigns it back, so without a window nothing changes.
 */
@file:JvmName("DialogPositioner")

package app.main

import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import app.constraints.ConstraintsHelper
import app.display.ScreenConfig
import app.display2.WindowInsetsHelper
import cn.zenrevik.autolite.ui.view.ConstraintsLayoutParams

// Dialog位置管理工具: 统一处理Dialog的定位逻辑

/**
 * 计算并设置Dialog在屏幕中心的水平位置
 * 
 * @receiver 需要定位的Dialog
 * @notes 根据当前窗口宽度和窗口插入信息, 将Dialog居中显示
 */
fun Dialog.centerHorizontally() {
    // 判空窗口插入信息
    if (WindowInsetsHelper.getWindowInsets() == null) return
    // Both stay nullable: without a window the x computation is skipped and the final assignment
    // becomes a no-op through the safe call.
    val wnd: Window? = window
    val params: WindowManager.LayoutParams? = wnd?.attributes

    // 获取当前布局宽度（无布局参数时为 0）
    val currentWidth: Int = params?.width ?: 0

    // 可用展示宽 = 可用宽 + leapInsets 水平值 - windowInsets 水平值
    val availableWidth = ScreenConfig.getAvailableWidth() +
            (WindowInsetsHelper.createLeapInsets()?.run { left + right } ?: 0) -
            (WindowInsetsHelper.getWindowInsets()?.run { left + right } ?: 0)

    // 偏移起点为 windowInsets 左边缘，无插入信息时为 0
    val startOffset: Int = WindowInsetsHelper.getWindowInsets()?.left ?: 0

    // Example without CENTER gravity: startOffset 40, availableWidth 1000 and currentWidth 600
    // give x = 40 + (1000 - 600) / 2 = 240, with integer division dropping any odd pixel.
    if (params != null)
        // 新布局 X 值 = 起点 + （可用宽 - 当前 Dialog 宽）/ 2，gravity 为 CENTER 时结果再减半
        params.x = if (params.gravity == Gravity.CENTER) ((availableWidth - currentWidth) / 2 + startOffset) / 2
        else startOffset + (availableWidth - currentWidth) / 2
    // Assigning the attributes back is what makes the window apply the new x.
    wnd?.attributes = params
}

/**
 * Only the axes allowed by the position constraint type are moved; when ConstraintsHelper.from
 * yields null or something other than a ConstraintsLayoutParams, the type falls back to ALL, and
 * any type not listed leaves x and y unchanged.
 */
fun Dialog.setPosition(x: Int, y: Int) {
    window?.also {
        val param = it.attributes
        ((ConstraintsHelper.from(it.attributes, this) as? ConstraintsLayoutParams)?.posConstraintsType ?: ConstraintsLayoutParams.ConstraintsType.ALL)
            .also { type ->
                when (type){

                    ConstraintsLayoutParams.ConstraintsType.Horizontal-> param.x = x
                    ConstraintsLayoutParams.ConstraintsType.Vertical->param.y = y
                    ConstraintsLayoutParams.ConstraintsType.ALL->{
                        param.x = x
                        param.y = y
                    }
                    else -> {
                        //NO Pos Constraints.
                    }
                }
            }

        it.attributes = param
    }
}

/**
 * Falls back to ALL the same way: Vertical keeps the given width and wraps the height, Horizontal
 * wraps the width and keeps the given height, NONE wraps both and ignores the arguments, and any
 * other type leaves the size as it was.
 */
fun Dialog.setSize(width: Int, height: Int) {
    window?.also {
        val param = it.attributes

        ((ConstraintsHelper.from(it.attributes, this) as? ConstraintsLayoutParams)?.sizeConstraintsType ?: ConstraintsLayoutParams.ConstraintsType.ALL)
        .also { type ->
            when (type){

                ConstraintsLayoutParams.ConstraintsType.Vertical->{
                    param.width = width
                    param.height = WindowManager.LayoutParams.WRAP_CONTENT
                }
                ConstraintsLayoutParams.ConstraintsType.Horizontal->{
                    param.width = WindowManager.LayoutParams.WRAP_CONTENT
                    param.height = height
                }
                ConstraintsLayoutParams.ConstraintsType.ALL->{
                    param.width = width
                    param.height = height
                }
                ConstraintsLayoutParams.ConstraintsType.NONE->{
                    param.width = WindowManager.LayoutParams.WRAP_CONTENT
                    param.height = WindowManager.LayoutParams.WRAP_CONTENT
                }
                else -> {
                }
            }
        }
        it.attributes = param
    }
}
