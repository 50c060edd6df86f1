/*
 * Renders the shared version-check state in one status TextView and turns taps into check or
 * next-step requests. Attach and detach register the view with AppVersionCheckGlobal; bind starts
 * a main-thread collector of the global state flow and unbind cancels it. Taps pass a throttle and
 * a network check first.
 */
package cn.zenrevik.autolite.upgrade.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.display2.EventThrottle
import app.display2.ScreenResolution
import app.display2.ToastUtils
import app.skin3.Skinnable
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.upgrade.UpgradeWidget
import cn.zenrevik.autolite.upgrade.widget.AppVersionCheckState.State
import cn.zenrevik.base.util.NetworkStateUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AppVersionCheckViewWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), UpgradeWidget, Skinnable, View.OnClickListener {

    /**
     * Stays null if the inflated layout has no tvStatus, and then text updates do nothing.
     */
    private var statusText: TextView? = null
    /**
     * Kept so that unbind can cancel the collector that bind starts.
     */
    private var bindJob: Job? = null

    init {
        // The layout resource is picked per screen type and inflated with this view as its root.
        LayoutInflater.from(context).inflate(ScreenResolution.getResourceForType(R.layout.view_app_version_check_layout), this, true)
        setBackgroundResource(R.drawable.home_backgroud_plan_v2)
        statusText = findViewById(R.id.tvStatus)
        setOnClickListener(this)
    }

    private fun updateStatusText(state: State) {
        // DOWNLOADING shows state.value as a percent, so a value of 42 reads "42%"; any state
        // without its own branch falls back to the check-for-update label.
        val text = when(state) {
            State.CHECKING -> "检测中，请稍候..."
            State.DOWNLOADING -> "下载中 ${state.value}%"
            State.DOWNLOAD_SUCCESS -> "立即安装"
            else -> "检查更新"
        }
        statusText?.text = text
    }

    override fun bind() {
        // 监听状态变化
        bindJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            // Main.immediate keeps every TextView update on the main thread.
            AppVersionCheckGlobal.getStateFlow().collect {
                updateStatusText(it)
            }
        }
        // If bind runs on the main thread, the collector is already subscribed by this point.
        AppVersionCheckGlobal.checkAndRefresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unBindWidget in onDetachedFromWindow.
        AppVersionCheckGlobal.bindWidget(this)
    }

    override fun onClick(v: View?) {
        // 检测是否连点，不执行操作
        if(EventThrottle.isDefaultThrottled())
            return

        // With no network, only a toast is posted and no request is made.
        if(NetworkStateUtil.isNetworkAvailable()) {
            AppVersionCheckGlobal.checkAndMoveToNext()
        }else{
            ToastUtils.postShow("当前无网络，请检查网络连接")
        }
    }

    override fun onDetachedFromWindow() {
        AppVersionCheckGlobal.unBindWidget(this)
        super.onDetachedFromWindow()
    }

    override fun unbind() {
        // This stops only the collector. The view stays registered until it is detached.
        bindJob?.cancel()
    }

    override fun applySkin() {}

    companion object

}
