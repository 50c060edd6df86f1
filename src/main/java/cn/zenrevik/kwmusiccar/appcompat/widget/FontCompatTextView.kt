/*
 * TextView that applies a text weight and a size offset chosen in the app's text size setting, in
 * a way that depends on the XML type attribute. Type 0 imitates weight through paint fake bold and
 * stroke, and type 2 loads bundled manrope fonts and adds the offset to a stored base size. Other
 * type values change neither the weight nor the offset. onMeasure compares the global setting with
 * the copy taken at construction and applies size and weight again when it has changed. The
 * setTextSize overrides keep the base size current in type 2.
 */
package cn.zenrevik.kwmusiccar.appcompat.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import cn.zenrevik.kwmusiccar.design.CustomTextSize
import cn.zenrevik.kwmusiccar.design.TextSizeAndWeight
import cn.zenrevik.kwmusiccar.design.TextWeight
import cn.zenrevik.kwmusiccar.skin.R
import app.textsize.DimenUtil
import app.textsize.TextSizeManager

open class FontCompatTextView : AppCompatTextView {
    // 0: weight drawn through the paint; 2: bundled manrope fonts plus the custom text size offset
    private var type: Int = 0
    /**
     * Base size without the offset in type 2, so that applying it again does not stack the offset;
     * it stays 0 in other modes, where applyCustomTextSize does nothing.
     */
    private var textSize: Float = 0f
    private var textSizeAndWeight: TextSizeAndWeight = TextSizeAndWeight.Default
    /**
     * Copy of the global setting, compared by identity in onMeasure to spot changes.
     */
    private var customTextSize: CustomTextSize = TextSizeManager.getTextSize()
    private var textWeight: TextWeight? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // The attributes are recycled in finally, even if a lookup throws.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontCompatTextView, defStyleAttr, 0)
        try {
            if (typedArray.hasValue(R.styleable.FontCompatTextView_type)) {
                type = typedArray.getInt(R.styleable.FontCompatTextView_type,
                    0)
            }
            // type is read first because the size and weight steps below branch on it.
            if (type == 2) {
                textSize = getTextSize()
                applyCustomTextSize(textSize)
            }
            if (typedArray.hasValue(R.styleable.FontCompatTextView_textSizeAndWeight)) {
                textSizeAndWeight = TextSizeAndWeight.fromCode(typedArray.getInt(
                    R.styleable.FontCompatTextView_textSizeAndWeight, textSizeAndWeight.code))
                setTextSizeAndWeight(textSizeAndWeight)
            }
            // Type 2 always gets a weight, defaulting to TEXT_NORMAL, which loads manrope-light.
            if (typedArray.hasValue(R.styleable.FontCompatTextView_textWeight) || type == 2) {
                textWeight = TextWeight.fromValue(typedArray.getInt(R.styleable.FontCompatTextView_textWeight,
                    TextWeight.TEXT_NORMAL.value))
                applyTextWeight(textWeight)
            }
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Calls super.setTextSize so the overrides below are not entered again; a 30px base with
     * TEXT_BIG becomes 30 + dpToPx(2f), and a size of zero or less is left untouched.
     */
    fun applyCustomTextSize(textSize: Float) {
        var textSize = textSize
        if (textSize > 0) {
            when (customTextSize) {
                CustomTextSize.TEXT_BIG -> textSize += DimenUtil.dpToPx(2f)
                CustomTextSize.TEXT_SMALL -> textSize -= DimenUtil.dpToPx(1f)
                else -> {}
            }
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }

    /**
     * Default leaves the current size and weight alone; the textWeight field is not updated here.
     */
    fun setTextSizeAndWeight(sizeAndWeight: TextSizeAndWeight) {
        if (sizeAndWeight != TextSizeAndWeight.Default
        ) {
            this.textSizeAndWeight = sizeAndWeight

            val sw = TextSizeManager.getScaledSizeAndWeight(sizeAndWeight)
            val size = sw.first
            val weight = sw.second

            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            applyTextWeight(weight)
        }
    }


    /**
     * 设置字重
     *
     * @param weight 字重
     */
    open fun applyTextWeight(weight: TextWeight?) {
        if (weight == null) {
            return
        }
        // MEDIUM thickens glyphs with a 0.6 stroke in FILL_AND_STROKE; BOLD keeps whatever paint
        // style was set before.
        if (type == 0) {
            when (weight) {
                TextWeight.TEXT_BOLD -> {
                    paint.isFakeBoldText = true
                    paint.strokeWidth = 0f
                }
                TextWeight.TEXT_MEDIUM -> {
                    paint.isFakeBoldText = false
                    paint.strokeWidth = 0.6f
                    paint.style = Paint.Style.FILL_AND_STROKE
                }
                TextWeight.TEXT_NORMAL -> {
                    paint.isFakeBoldText = false
                    paint.strokeWidth = 0f
                    paint.style = Paint.Style.FILL
                }
                TextWeight.TEXT_THIN -> {
                    paint.isFakeBoldText = false
                    paint.strokeWidth = 0f
                    paint.style = Paint.Style.FILL
                }
            }
        } else if (type == 2) {
            // Each call creates a new Typeface from assets; NORMAL and THIN share the light face.
            when (weight) {
                TextWeight.TEXT_BOLD -> typeface = Typeface.createFromAsset(context.assets, "manrope-bold.otf")
                TextWeight.TEXT_MEDIUM -> typeface = Typeface.createFromAsset(context.assets,
                    "manrope-medium.otf")
                TextWeight.TEXT_NORMAL -> typeface = Typeface.createFromAsset(context.assets,
                    "manrope-light.otf")
                TextWeight.TEXT_THIN -> typeface = Typeface.createFromAsset(context.assets, "manrope-light.otf")
            }
        }


    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Order matters: base size and offset, then size and weight, then the explicit textWeight,
        // so textWeight wins over the weight from TextSizeManager.
        if (customTextSize !== TextSizeManager.getTextSize()) {
            customTextSize = TextSizeManager.getTextSize()
            applyCustomTextSize(textSize)
            setTextSizeAndWeight(textSizeAndWeight)
            applyTextWeight(textWeight)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * In type 2 the new size becomes the base, and the offset is added on top of it.
     */
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        if (type == 2) {
            textSize = getTextSize()
            applyCustomTextSize(textSize)
        }
    }

    /**
     * The single-argument form treats size as sp.
     */
    override fun setTextSize(size: Float) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        if (type == 2) {
            textSize = getTextSize()
            applyCustomTextSize(textSize)
        }
    }
}
