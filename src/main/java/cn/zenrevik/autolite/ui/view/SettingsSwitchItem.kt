/*
 * Settings row with a title, an optional subtitle and an on/off icon, inflated from a layout that
 * ScreenResolution picks for the screen. init reads the starting values from XML attributes and
 * then builds the views; afterwards bind or the single setters update them. setSwitchOn keeps
 * switchOn, the icon, its description and its tooltip in step, and both click paths go through it.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.zenrevik.autolite.R
import app.display2.ScreenResolution

class SettingsSwitchItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var rootView: View? = null

    private var titleView: AppCompatTextView? = null
    private var subtitleView: AppCompatTextView? = null
    private var switchView: AppCompatImageView? = null

    private var title: String = ""
    private var subtitle: String = ""
    private var switchOn: Boolean = false
    private var enabled: Boolean = true // 是否启用

    private var layoutId = R.layout.layout_settings_switch

    private var switchOnIcon = R.drawable.ic_toggle_on
    private var switchOffIcon = R.drawable.ic_toggle_off

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsSwitchItem)
        // Title and subtitle accept a string resource or a literal: -1 means no resource was
        // given, so the raw string is read, or empty if that is absent too.
        val titleResId = typedArray.getResourceId(3, -1)
        title = if (titleResId != -1) {
            context.getString(titleResId)
        } else {
            typedArray.getString(3) ?: ""
        }
        val subtitleResId =
            typedArray.getResourceId(1, -1)
        subtitle = if (subtitleResId != -1) {
            context.getString(subtitleResId)
        } else {
            typedArray.getString(1) ?: ""
        }
        // Absent attributes leave the switch off and enabled true.
        switchOn = typedArray.getBoolean(2, false)
        enabled = typedArray.getBoolean(0, true)
        typedArray.recycle()

        initViews()
    }

    private fun initViews() {
        val layoutRes = ScreenResolution.getResourceForType(layoutId)

        // attachToRoot is true, so the inflated views become children of this layout and are
        // looked up from it.
        rootView = LayoutInflater.from(context).inflate(layoutRes, this, true).apply {
            // 初始化视图
            titleView = findViewById(R.id.setting_name)
            subtitleView = findViewById(R.id.setting_summary)
            switchView = findViewById(R.id.setting_checked)
        }

        // 设置标题
        titleView?.text = title

        setSwitchOn(switchOn)

        // 设置副标题（如果有）
        if (subtitle.isNotBlank() && subtitleView != null) {
            subtitleView?.visibility = VISIBLE
            subtitleView?.text = subtitle
        }
    }

    fun bind(
        title: String,
        subtitle: String,
        switchOn: Boolean,
        onSwitchClick: ((item: SettingsSwitchItem, switchOn: Boolean) -> Unit)
    ) {
        setTitle(title)
        setSubtitle(subtitle)
        setSwitchOn(switchOn)
        setOnSwitchClickListener(onSwitchClick)
    }

    fun setOnSwitchClickListener(
        onSwitchStateChanged: ((item: SettingsSwitchItem, switchOn: Boolean) -> Unit)
    ) {
        // The listener receives the state from before the click: an off switch turns on and
        // reports false. Calling this again replaces both listeners.
        this.setOnClickListener {
            val originalState = switchOn
            setSwitchOn(!originalState)
            onSwitchStateChanged(this@SettingsSwitchItem, originalState)
        }
        // The icon repeats the row's behaviour, so tapping either toggles alike.
        switchView?.setOnClickListener {
            val originalState = switchOn
            setSwitchOn(!originalState)
            onSwitchStateChanged(this@SettingsSwitchItem, originalState)
        }
    }

    fun setSubtitle(subtitle: String) {
        if (subtitle.isNotBlank()) {
            subtitleView?.visibility = VISIBLE
            subtitleView?.text = subtitle
        } else {
            subtitleView?.visibility = GONE
        }
    }

    fun setSwitchOn(on: Boolean) {
        switchOn = on

        // 更新开关状态
        if (switchOn) {
            switchView?.setImageResource(switchOnIcon)
            switchView?.contentDescription = "已打开"
        } else {
            switchView?.setImageResource(switchOffIcon)
            switchView?.contentDescription = "已关闭"
        }

        // 更新Tooltip文本
        val tooltipText = if (switchOn) "关闭" else "打开"
        // The tooltip names the action a tap performs, the opposite of the current state;
        // tooltipText exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            switchView?.tooltipText = tooltipText
        }
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

}
