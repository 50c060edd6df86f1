/*
 * Runs a one-shot action when MainActivity resumes: setOnResumeAction stores a Runnable, and the
 * activity event callback runs it and then clears it on MainActivity's ON_RESUME, so it fires at
 * most once.
 */
package app.deeplink4

import android.app.Activity
import androidx.lifecycle.Lifecycle
import logging.Logger2
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.base.util.AppActivityManager

class DeepLinkFragmentOpener : AppActivityManager.ActivityEventListener {

    private var onResumeAction : Runnable? = null
    private var onPauseAction : Runnable? = null

    fun setOnResumeAction(action: Runnable?){
        onResumeAction = action
    }

    override fun onActivityEvent(activity: Activity, event: Lifecycle.Event){
        Logger2.e("DeepLinkFragmentOpenHelper", "activity:$activity onActivityLifecycleEvent-event$event")
        // Events from any other activity are ignored, so a stored action keeps waiting for
        // MainActivity.
        val isMainActivity = activity is MainActivity
        if(isMainActivity && event == Lifecycle.Event.ON_RESUME){
            onResumeAction?.run()
            onResumeAction = null
        }else if(isMainActivity && event == Lifecycle.Event.ON_PAUSE){
            onPauseAction?.run()
            onPauseAction = null
        }
    }
}
