/*
 * Routes color, color-list and drawable lookups through either the skin layer or the plain
 * platform and AppCompat resolvers. The choice is made per call by the useSkin flag, which each
 * widget reads once at construction.
 */
package app.skin.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.skin.drawable.SkinDrawables
import cn.zenrevik.kwmusiccar.skin.R
import skin.SkinManager
import skin2.ResourceHelper

/**
 * Skin 与原生实现的资源解析收口。
 */
object SkinResources {
    fun resolveColor(context: Context?, resId: Int, useSkin: Boolean): Int {
        // The non-skin path needs a non-null context; context!! throws otherwise.
        return if (useSkin) ResourceHelper.getColor(context, resId) else ContextCompat.getColor(context!!, resId)
    }

    fun resolveColorStateList(context: Context?, resId: Int, useSkin: Boolean): ColorStateList? {
        return if (useSkin) ResourceHelper.getColorStateList(context, resId) else ContextCompat.getColorStateList(context!!, resId)
    }

    fun resolveDrawable(context: Context?, resId: Int, useSkin: Boolean): Drawable? {
        return if (useSkin) SkinDrawables.getDrawable(context, resId) else AppCompatResources.getDrawable(context!!, resId)
    }

    /** The app's own resources, without the skin. */
    @JvmStatic
    fun getSystemResources(): Resources? = SkinManager.getInstance().getContext()?.resources

    /**
     * Skinning is on unless the enableSkin attribute, from XML or from the style given by
     * defStyleAttr, is present and false. The array is recycled even when reading throws.
     */
    fun isSkinEnabled(context: Context, attrs: AttributeSet?, defStyleAttr: Int): Boolean {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinEnableHelper, defStyleAttr, 0)
        return try {
            if (typedArray.hasValue(R.styleable.SkinEnableHelper_enableSkin)) {
                typedArray.getBoolean(R.styleable.SkinEnableHelper_enableSkin, true)
            } else {
                true
            }
        } finally {
            typedArray.recycle()
        }
    }
}
