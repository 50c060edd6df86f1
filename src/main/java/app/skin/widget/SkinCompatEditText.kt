/*
 * Edit text with the same skin hooks as the button, plus an extra sizing step. Its size comes from
 * up to three steps applied in order: an adjustment of the XML size by the global text-size
 * setting (only for font type 2), a size-and-weight preset that overrides that size, and an
 * explicit weight. The constructor runs these steps once, and onMeasure reruns all three whenever
 * the global setting differs from the one last seen. Weight is drawn either through the paint or
 * by swapping in an asset typeface, depending on the font type.
 */
package app.skin.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import app.skin3.Skinnable
import app.textsize.DimenUtil
import app.textsize.TextSizeManager
import cn.zenrevik.kwmusiccar.design.CustomTextSize
import cn.zenrevik.kwmusiccar.design.TextSizeAndWeight
import cn.zenrevik.kwmusiccar.design.TextWeight
import cn.zenrevik.kwmusiccar.skin.R

open class SkinCompatEditText : AppCompatEditText, Skinnable {
    // 0: weight drawn through the paint, 2: weight picked from the Manrope asset fonts
    private var fontType = 0
    /**
     * Unadjusted pixel size, captured only for font type 2. It stays 0 otherwise, which makes
     * applyCustomTextSize a no-op.
     */
    private var baseTextSize = 0f
    private var textSizeAndWeight = TextSizeAndWeight.Default
    private var customTextSize: CustomTextSize? = null
    /**
     * Weight from XML. It is null when neither the attribute nor font type 2 asked for one, so
     * onMeasure then skips it.
     */
    private var textWeight: TextWeight? = null
    private var skinHelper: SkinViewDelegate? = null
    private var drawableHelper: SkinCompatTextHelper? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, androidx.appcompat.R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val useSkin = SkinResources.isSkinEnabled(context, attrs, defStyle)
        // Uses super so the overridden setTag does not try to enable helpers; they are built only
        // at the end of the constructor, after the text attributes.
        super.setTag(R.id.enable_skin_tag, useSkin)

        fontType = 0
        textSizeAndWeight = TextSizeAndWeight.Default
        customTextSize = TextSizeManager.getTextSize()
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.FontCompatTextView, defStyle, 0)
        try {
            if (typedArray.hasValue(R.styleable.FontCompatTextView_type)) {
                fontType = typedArray.getInt(R.styleable.FontCompatTextView_type, 0)
            }
            if (fontType == 2) {
                // getTextSize returns pixels, so the base is stored in px and adjusted with unit
                // 0.
                baseTextSize = getTextSize()
                applyCustomTextSize(baseTextSize)
            }
            if (typedArray.hasValue(R.styleable.FontCompatTextView_textSizeAndWeight)) {
                textSizeAndWeight = TextSizeAndWeight.fromCode(typedArray.getInt(R.styleable.FontCompatTextView_textSizeAndWeight, textSizeAndWeight.code))
                applyTextSizeAndWeight(textSizeAndWeight)
            }
            // Font type 2 always gets a weight, defaulting to TEXT_NORMAL, so an asset typeface is
            // set even without the attribute.
            if (typedArray.hasValue(R.styleable.FontCompatTextView_textWeight) || fontType == 2) {
                textWeight = TextWeight.fromValue(typedArray.getInt(R.styleable.FontCompatTextView_textWeight, TextWeight.TEXT_NORMAL.value))
                applyTextWeight(textWeight)
            }
        } finally {
            typedArray.recycle()
        }

        skinHelper = SkinViewDelegate(this, useSkin)
        skinHelper?.loadFromAttributes(attrs, defStyle)
        drawableHelper = SkinCompatTextHelper.create(this, useSkin)
        drawableHelper?.loadFromAttributes(attrs, defStyle)
    }

    override fun applySkin() {
        skinHelper?.applySkinResources()
        drawableHelper?.applySkinResources()
    }

    fun applyCustomTextSize(size: Float) {
        // Non-positive sizes are ignored. Example: a 30 px base under TEXT_BIG becomes 30 +
        // dpToPx(2f), so 34 px where that call returns 4. TEXT_SMALL subtracts dpToPx(1f), and
        // other settings keep 30 px.
        if (size > 0) {
            var textSize = size
            when (customTextSize) {
                CustomTextSize.TEXT_BIG -> {
                    textSize += DimenUtil.dpToPx(2f)
                }
                CustomTextSize.TEXT_SMALL -> {
                    textSize -= DimenUtil.dpToPx(1f)
                }
                else -> {
                }
            }
            // Calls super so the overridden setTextSize does not capture the adjusted size as a
            // new base, which would compound the adjustment on the next change.
            super.setTextSize(0, textSize)
        }
    }

    fun applyTextSizeAndWeight(size: TextSizeAndWeight) {
        if (size != TextSizeAndWeight.Default) {
            // Stored so onMeasure can reapply the last non-Default preset.
            textSizeAndWeight = size
            val pair = TextSizeManager.getScaledSizeAndWeight(size)
            super.setTextSize(0, pair.first.toFloat())
            applyTextWeight(pair.second)
        }
    }

    open fun applyTextWeight(weight: TextWeight?) {
        if (weight == null) return
        // Font type 0 changes the paint. Font type 2 loads a typeface from assets on every call.
        // Any other type ignores the weight.
        when (this.fontType) {
            0 -> {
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
                    // Thin is drawn the same as normal through the paint.
                    TextWeight.TEXT_THIN -> {
                        this.getPaint().setFakeBoldText(false)
                        this.getPaint().setStrokeWidth(0f)
                        this.getPaint().setStyle(Paint.Style.FILL)
                    }
                    else -> {
                    }
                }
            }
            2 -> {
                when (weight) {
                    TextWeight.TEXT_BOLD -> {
                        this.setTypeface(Typeface.createFromAsset(context.assets, "manrope-bold.otf"))
                    }
                    TextWeight.TEXT_MEDIUM -> {
                        this.setTypeface(Typeface.createFromAsset(context.assets, "manrope-medium.otf"))
                    }
                    TextWeight.TEXT_NORMAL -> {
                        this.setTypeface(Typeface.createFromAsset(context.assets, "manrope-light.otf"))
                    }
                    // Thin shares the light asset with normal.
                    TextWeight.TEXT_THIN -> {
                        this.setTypeface(Typeface.createFromAsset(context.assets, "manrope-light.otf"))
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Reapplies the base adjustment, then the preset, then the weight, against the new
        // setting.
        if (customTextSize != TextSizeManager.getTextSize()) {
            customTextSize = TextSizeManager.getTextSize()
            applyCustomTextSize(baseTextSize)
            // The preset, when set, overwrites the size just adjusted, so the order of these calls
            // decides which size wins.
            applyTextSizeAndWeight(textSizeAndWeight)
            applyTextWeight(textWeight)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setBackgroundResource(@DrawableRes resId: Int) {
        super.setBackgroundResource(resId)
        skinHelper?.onSetBackgroundResource(resId)
    }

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
        if (key == R.id.enable_skin_tag && tag is Boolean) {
            skinHelper?.setEnabledAndApply(tag)
            drawableHelper?.setEnabledAndApply(tag)
        }
    }

    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        drawableHelper?.onSetTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        drawableHelper?.onSetTextAppearance(context, resId)
    }

    /**
     * After any explicit size change, font type 2 treats the new px size as the base and adds the
     * setting's adjustment on top. For example, 30 px set while TEXT_SMALL is active ends at 30
     * minus dpToPx(1f).
     */
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        if (fontType == 2) {
            baseTextSize = getTextSize()
            applyCustomTextSize(baseTextSize)
        }
    }

    override fun setTextSize(size: Float) {
        // Uses sp, the unit of the one-argument form.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        if (fontType == 2) {
            baseTextSize = getTextSize()
            applyCustomTextSize(baseTextSize)
        }
    }

    /**
     * Reports the drawable helper's skin state, or 0 when there is no helper.
     */
    open fun getSkinState(): Int = drawableHelper?.getSkinState() ?: 0
}
