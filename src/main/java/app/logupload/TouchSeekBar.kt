/*
 * A seek bar that stops every ancestor from intercepting the gesture from press until release or
 * cancel. It always reports touch events as consumed. It also discards its saved state, so
 * progress is not restored after recreation.
 */
package app.logupload

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatSeekBar

class TouchSeekBar : AppCompatSeekBar {
    /**
     * A null context fails here with a NullPointerException.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                // 按下时请求 父类 及 祖宗类 不要拦截我的事件
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->             // 松开时请求 父类 及 祖宗类 放行
                parent.requestDisallowInterceptTouchEvent(false)
        }

        // 交给父类处理，并始终消费该事件
        super.dispatchTouchEvent(ev)

        // Returning true keeps this view the touch target even when the superclass did not handle
        // the event.
        return true
    }

    // 不保存进度状态
    public override fun onSaveInstanceState(): Parcelable? {
        super.onSaveInstanceState()
        return null
    }
}
