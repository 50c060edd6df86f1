/*
 * Plays a one-shot Lottie quality animation inside a RelativeLayout and hides that layout
 * afterwards. The constructor sizes the animation view once from the available screen height.
 * playAnimation shows the container, attaches the shared listener, loads the asset for the given
 * AnimationType and starts it. The listener's end callback calls stopAnimation, which cancels any
 * running animation, detaches the listener and hides the container again.
 */
package cn.zenrevik.autolite.ui.view

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import cn.zenrevik.autolite.R
import app.display2.ScreenResolution
import app.display.ScreenConfig
import logging.Logger2

class QualityAnimationManager(view: RelativeLayout, context: Context?) {
    private val tag="QualityAnimationManger"
    private var animationView: KwLottieAnimationView? = view.findViewById<KwLottieAnimationView>(R.id.animation_view)

    init {
        var availableHeight = ScreenConfig.getAvailableHeight()
        if(ScreenResolution.isPortraitType()) {
            availableHeight = ScreenConfig.getAvailableHeight()
        }
        // without a context the view height falls back to 70
        val  height = if (context != null) {
            // The height is the available screen height minus the margin_top_margin pixel size;
            // for example, 720 available and a 60 px margin give 660.
            availableHeight - context.resources.getDimensionPixelSize(R.dimen.margin_top_margin)
        } else {
            70
        }

        animationView?.let {
            val params = it.layoutParams
            params.height = height
            Logger2.verbose(tag,"loadEmptyView setWidth:$height")
            it.layoutParams = params
        }
    }

    fun getTag(): String {
        return tag
    }

    private var container: View? = view


    fun stopAnimation(){
        animationView?.let {
            if(it.isAnimating){
                it.cancelAnimation()
            }
        }

        // Detaching here pairs with the add in playAnimation; because stopAnimation is also
        // reached from onAnimationEnd, a finished run hides the container without any caller
        // stepping in.
        animationView?.removeAnimatorListener(animatorListener)
        container?.visibility = View.GONE
    }

    fun playAnimation(type: AnimationType?) {
        animationView?.let {
            container?.visibility = View.VISIBLE
            var fileName:String? = null
            // Only ZPLY, ZPGA501 and DB map to an asset; a null or other type leaves fileName
            // null, and that null is still passed to setAnimation.
            when(type?.ordinal){
                AnimationType.ZPLY.ordinal
                ->{
                    fileName = "lottie/zply.json"
                }
                AnimationType.ZPGA501.ordinal
                ->{
                    fileName = "lottie/zpga501.json"
                }
                AnimationType.DB.ordinal
                ->{
                    fileName = "lottie/db.json"
                }
            }

            Logger2.verbose(tag,"playAnimation :$fileName")
            animationView?.addAnimatorListener(animatorListener)
            animationView?.setAnimation(fileName)
            animationView?.playAnimation()
        }
    }

    private val animatorListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
           Logger2.verbose(getTag(),"音质动画 onAnimationStart")
        }

        override fun onAnimationEnd(animation: Animator) {
            Logger2.verbose(getTag(),"音质动画 onAnimationEnd")
            stopAnimation()
        }

        override fun onAnimationCancel(animation: Animator) {
            Logger2.verbose(getTag(),"音质动画 onAnimationCancel")
        }

        override fun onAnimationRepeat(animation: Animator) {
            Logger2.verbose(getTag(),"音质动画 onAnimationRepeat")
        }
    }
}
