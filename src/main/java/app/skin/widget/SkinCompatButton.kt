/*
 * Button that follows the app's skin and a global text-size setting. At construction it reads
 * whether skinning is on, passes background and compound-drawable attributes to two helpers, and
 * reads an optional size-and-weight preset. Later calls that set backgrounds, drawables or text
 * appearance are forwarded to those helpers, so applySkin can resolve them again. The skin-enable
 * tag switches both helpers at runtime. The text-size setting is sampled at construction and
 * checked again on every measure pass, which reapplies the preset when the setting has changed.
 */
package app.skin.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import app.skin3.Skinnable
import app.textsize.TextSizeManager
import androidx.appcompat.widget.AppCompatButton
import cn.zenrevik.kwmusiccar.design.CustomTextSize
import cn.zenrevik.kwmusiccar.design.TextSizeAndWeight
import cn.zenrevik.kwmusiccar.design.TextWeight
import cn.zenrevik.kwmusiccar.skin.R

open class SkinCompatButton : AppCompatButton, Skinnable {
    private var skinHelper: SkinViewDelegate? = null
    private var drawableHelper: SkinCompatTextHelper? = null
    /**
     * Preset read from XML. Default means the button keeps whatever size its style gave it, and
     * onMeasure reapplies only non-Default presets.
     */
    private var textSizeAndWeight = TextSizeAndWeight.Default
    /**
     * Text-size setting in effect when the preset was last applied; onMeasure compares against it
     * to detect a change.
     */
    private var customTextSize: CustomTextSize? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, androidx.appcompat.R.attr.buttonStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val useSkin = SkinResources.isSkinEnabled(context, attrs, defStyleAttr)
        // Goes through super so the overridden setTag, which enables and applies the helpers, does
        // not run; the helpers are only created on the next lines.
        super.setTag(R.id.enable_skin_tag, useSkin)
        skinHelper = SkinViewDelegate(this, useSkin)
        skinHelper?.loadFromAttributes(attrs, defStyleAttr)
        drawableHelper = SkinCompatTextHelper.create(this, useSkin)
        drawableHelper?.loadFromAttributes(attrs, defStyleAttr)

        var defSize: Int = TextSizeAndWeight.Default.code
        this.textSizeAndWeight = TextSizeAndWeight.Default
        // Sampled here so the first measure pass does not reapply the preset needlessly.
        this.customTextSize = TextSizeManager.getTextSize()

        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinCompatButton, defStyleAttr, 0)
        try {
            // Without the attribute the preset stays Default, and no size or weight is forced on
            // the button.
            if (typedArray.hasValue(R.styleable.SkinCompatButton_textSizeAndWeight)) {
                defSize = typedArray.getInt(R.styleable.SkinCompatButton_textSizeAndWeight, defSize)
                this.textSizeAndWeight = TextSizeAndWeight.fromCode(defSize)
                this.applyTextSizeAndWeight(this.textSizeAndWeight)
            }
        } finally {
            typedArray.recycle()
        }
    }

    fun applyTextSizeAndWeight(size: TextSizeAndWeight) {
        if (size != TextSizeAndWeight.Default) {
            // The manager maps the preset to a size and a weight under the current global setting.
            // Unit 0 below is TypedValue.COMPLEX_UNIT_PX, so that size is used as raw pixels and
            // not scaled again.
            val pair = TextSizeManager.getScaledSizeAndWeight(size)
            val px = pair.first.toFloat()
            val weight = pair.second
            super.setTextSize(0, px)
            this.applyTextWeight(weight)
        }
    }

    override fun applySkin() {
        skinHelper?.applySkinResources()
        drawableHelper?.applySkinResources()
    }

    /** Button 控件的 TextWeight 应对接方式 */
    open fun applyTextWeight(weight: TextWeight?) {
        // Medium is drawn by stroking the glyph outline 0.6 px with FILL_AND_STROKE. Bold uses
        // fake bold with no stroke but leaves the paint style as it was. Unknown weights change
        // nothing.
        if (weight == null) return
        when (weight) {
            TextWeight.TEXT_BOLD -> {
                this.getPaint().setFakeBoldText(true)
                this.getPaint().setStrokeWidth(0f)
            }
            TextWeight.TEXT_MEDIUM -> {
                this.getPaint().setFakeBoldText(false)
                this.getPaint().setStrokeWidth(0.6f)
                this.getPaint().setStyle(Paint.Style.FILL_AND_STROKE)
            }
            TextWeight.TEXT_NORMAL -> {
                this.getPaint().setFakeBoldText(false)
                this.getPaint().setStrokeWidth(0f)
                this.getPaint().setStyle(Paint.Style.FILL)
            }
            else -> {
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Identity check against the current setting. When it differs from the last one seen, the
        // preset is re-scaled before measuring, so the new size counts in this same pass.
        if (this.customTextSize !== TextSizeManager.getTextSize()) {
            this.customTextSize = TextSizeManager.getTextSize()
            this.applyTextSizeAndWeight(textSizeAndWeight)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setBackgroundResource(@DrawableRes resId: Int) {
        super.setBackgroundResource(resId)
        skinHelper?.onSetBackgroundResource(resId)
    }

    /**
     * The helper records the resource ids so applySkin can resolve them again from the active
     * skin.
     */
    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes start: Int, @DrawableRes top: Int, @DrawableRes end: Int, @DrawableRes bottom: Int) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        drawableHelper?.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(@DrawableRes left: Int, @DrawableRes top: Int, @DrawableRes right: Int, @DrawableRes bottom: Int) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        drawableHelper?.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setTag(key: Int, tag: Any?) {
        super.setTag(key, tag)
        // Setting the skin-enable tag to a Boolean at runtime switches both helpers on or off and
        // reapplies them; other keys and non-Boolean values are only stored.
        if (key == R.id.enable_skin_tag && tag is Boolean) {
            skinHelper?.setEnabledAndApply(tag)
            drawableHelper?.setEnabledAndApply(tag)
        }
    }

    /**
     * Also passed to the drawable helper so it sees the appearance change.
     */
    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        drawableHelper?.onSetTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        drawableHelper?.onSetTextAppearance(context, resId)
    }
}
