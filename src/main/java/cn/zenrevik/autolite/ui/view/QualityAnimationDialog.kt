/*
 * A full-screen dialog that plays one PAG animation, chosen by animation type, and closes itself
 * when it ends. Construction runs initView and then startAnimation, which relies on initSubView
 * having found the PAGView and set its height. startAnimation loads the asset on an IO coroutine,
 * then on the main thread sets the composition, attaches an end listener that dismisses the
 * dialog, and starts playback.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.view.View
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.uilib.AnimationType
import helper.DisplayModeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2 as KwLog
import org.libpag.PAGFile
import org.libpag.PAGView
import app.display.ScreenConfig as ScreenUtil

class QualityAnimationDialog(
    private val context: Context,
    private var animationType: AnimationType,
    dialogType: KwDialog.DialogType
) : KwDialog(context, dialogType, false) {

    private var pagView: PAGView? = null
    private val tag = "QualityAnimationDialog"

    /**
     * startAnimation returns at once while pagView is null, so it must run after initView.
     */
    init {
        initView()
        startAnimation()
    }

    override fun loadEmptyView() {}

    override fun initSubView(view: View?) {
        val screenHeight = ScreenUtil.getScreenHeight()
        // Both branches read the same screen height, so the view height is the screen height minus
        // the dp_91 dimension. For example, if the screen is 1920 px and dp_91 resolves to 182 px,
        // the height is 1738 px.
        val mMaxHeight = (if (DisplayModeHelper.isFullScreenMode()) ScreenUtil.getScreenHeight() else screenHeight) - getContext().resources.getDimensionPixelSize(R.dimen.dp_91)
        view?.apply {
            pagView = findViewById(R.id.pag_animation_view)
            pagView?.apply {
                layoutParams = this.layoutParams.also {
                    it.height = mMaxHeight
                }
            }

        }
    }

    override fun getLayoutId() = R.layout.dialog_quality_animation

    /**
     * Both -1 values equal Android's MATCH_PARENT constant.
     */
    override fun getWidthAndHeight() = intArrayOf(-1, -1)

    private fun startAnimation() {
        val animationView = pagView ?: return
        // Any other animation type leaves the path null, and that null is still passed to
        // PAGFile.Load.
        val animationPath = when(animationType) {
            AnimationType.ZPLY -> "animation_zply.pag"
            AnimationType.ZPGA501 -> "animation_zpga501.pag"
            AnimationType.DB -> "animation_db.pag"
            else -> null
        }

        KwLog.info(tag, "startAnimation: $animationPath")

        // 在后台线程加载PAG文件
        GlobalScope.launch(Dispatchers.IO) {
            val pagFile = PAGFile.Load(context.assets, animationPath)

            // 回到主线程设置和播放动画
            withContext(Dispatchers.Main){
                KwLog.info(tag, "startAnimation pagFile: $pagFile")

                // 设置动画文件，重复次数为1（只播放一次）
                animationView.setComposition(pagFile)
                animationView.setRepeatCount(1)

                // 添加动画监听器
                animationView.addListener(object : PAGView.PAGViewListener {
                    override fun onAnimationEnd(view: PAGView) {
                        // The listener detaches itself first, so a later replay of the same view
                        // cannot dismiss the dialog a second time.
                        animationView.removeListener(this)

                        dismiss()
                        KwLog.info(tag, "endAnimation")
                    }

                    override fun onAnimationCancel(view: PAGView) {}
                    override fun onAnimationRepeat(view: PAGView) {}
                    override fun onAnimationStart(view: PAGView) {}
                    override fun onAnimationUpdate(view: PAGView?) {}
                })

                // 开始播放动画
                animationView.play()
            }
        }
    }
}
