/*
 * Builds a settings row with a title, an optional subtitle, selection text and an icon, inflated
 * from a layout chosen for the current resolution. The constructor first reads the XML attributes
 * into fields, then initViews inflates the layout and copies those fields into the views, so the
 * values exist before the views do. Afterwards init, or the individual setters, replace the texts
 * and the click action, and each setter touches only its own view.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.zenrevik.autolite.R
import app.display2.ScreenResolution

class SettingsSelectionItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds what inflate returns; with attachToRoot true, that is this layout itself.
     */
    private var rootView: View? = null

    private var titleView: AppCompatTextView? = null
    private var subtitleView: AppCompatTextView? = null
    private var selectionView : AppCompatTextView? = null
    private var iconView: AppCompatImageView? = null

    private var title: String = ""
    private var subtitle: String = ""
    private var selectionText: String = ""
    private var visible = true

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SettingsSelectionItem).apply {
            // 读取普通文本或者资源文本
            val titleResId = getResourceId(R.styleable.SettingsSelectionItem_settings_title, -1)
            title = if (titleResId != -1) context.getString(titleResId)
            else getString(R.styleable.SettingsSelectionItem_settings_title) ?: ""
            val subtitleResId = getResourceId(R.styleable.SettingsSelectionItem_settings_subtitle, -1)
            subtitle = if (subtitleResId != -1) context.getString(subtitleResId)
            else getString(R.styleable.SettingsSelectionItem_settings_subtitle) ?: ""
            val selectionTextResId = getResourceId(R.styleable.SettingsSelectionItem_settings_selection_text, -1)
            selectionText = if (selectionTextResId != -1) context.getString(selectionTextResId)
            else getString(R.styleable.SettingsSelectionItem_settings_selection_text) ?: ""
            // The row stays visible unless settings_visible is set to false.
            visible = getBoolean(R.styleable.SettingsSelectionItem_settings_visible, true)
            // Recycled only after all values are copied into fields, because initViews reads the
            // fields rather than the typed array.
            recycle()
        }
        initViews()
        if (!visible) visibility = GONE
    }

    private fun initViews() {
        // ScreenResolution swaps the layout id for the current resolution type, and the result is
        // inflated straight into this ConstraintLayout.
        rootView = LayoutInflater.from(context).inflate(
            ScreenResolution.getResourceForType(R.layout.item_settings_selection),
            this,
            true
        )
        rootView?.apply {
            titleView = findViewById(R.id.settings_item_title)
            subtitleView = findViewById(R.id.settings_item_subtitle)
            selectionView = findViewById(R.id.settings_item_selection_text)
            iconView = findViewById(R.id.settings_item_icon)
        }

        titleView?.setText(title)
        // The subtitle view is made visible only for non-blank text; otherwise it keeps the
        // visibility the layout gives it, whereas setSubtitle hides it.
        subtitleView?.let { sub ->
            if (subtitle.isNotBlank()) {
                sub.visibility = VISIBLE
                sub.text = subtitle
            }
        }
        selectionView?.setText(selectionText)
    }

    /**
     * Every call resets all four values: an omitted subtitle hides the subtitle view, and an
     * omitted listener replaces any earlier click action with a no-op.
     */
    fun init(title: String, subtitle: String = "", selectionText: String = "", onClickListener: () -> Unit = {}) {
        setTitle(title)
        setSubtitle(subtitle)
        setSelectionText(selectionText)
        setOnItemClickListener(onClickListener)
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

    fun setSubtitle(subtitle: String) {
        if (subtitle.isNotBlank()) {
            subtitleView?.visibility = VISIBLE
            subtitleView?.text = subtitle
        } else {
            subtitleView?.visibility = GONE
        }
    }

    fun setSelectionText(selectionText: String) {
        selectionView?.text = selectionText
    }

    fun setOnItemClickListener(onClickListener: () -> Unit) {
        // The whole row becomes the click target, and each call replaces the previous listener.
        this.setOnClickListener {
            onClickListener.invoke()
        }
    }

}
