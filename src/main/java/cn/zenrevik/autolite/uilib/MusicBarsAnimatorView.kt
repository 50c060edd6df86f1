/*
 * Shows a looping Lottie animation from animation_playing.json and tints all of its layers with
 * one colour filter. The colour comes from the skin's color_on_background each time applySkin
 * runs, including on attach, until setColorOverride locks in a fixed colour. playOrResume starts
 * the animation once and resumes it afterwards; pauseIfStarted, also run on detach, pauses only
 * after that first start.
 */
package cn.zenrevik.autolite.uilib

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.KwLottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import app.skin3.Skinnable
import skin2.ResourceHelper
import skin2.TintFilter

class MusicBarsAnimatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : KwLottieAnimationView(context, attrs), Skinnable {
    private var colorLocked = false
    private var animating = false

    init {
        setAnimation("animation_playing.json")
        repeatCount = LottieDrawable.INFINITE
    }

    override fun applySkin() {
        if (colorLocked) {
            return
        }
        val color = ResourceHelper.getColor(R.color.color_on_background)
        // KeyPath("**") matches every layer, so the filter recolours the whole animation.
        addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER, LottieValueCallback<ColorFilter>(
                TintFilter.instance.createFilter(color)
            )
        )
    }

    fun setColorOverride(color: Int) {
        colorLocked = true
        addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER, LottieValueCallback<ColorFilter>(
                TintFilter.instance.createFilter(color)
            )
        )
    }

    fun playOrResume() {
        // animating is never cleared, so every call after the first resumes from the paused frame
        // instead of restarting.
        if (!animating) {
            playAnimation()
            animating = true
        } else {
            resumeAnimation()
        }
    }

    fun pauseIfStarted() {
        if (animating) {
            pauseAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applySkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseIfStarted()
    }
}
