/*
 * Shows a screen that closes itself after a set delay: start puts the delay in the intent,
 * onCreate posts a finishing Runnable on a main-looper Handler, and onDestroy removes that
 * Runnable.
 */
package cn.zenrevik.autolite.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import logging.Logger2

class TransitionActivity: AppCompatActivity() {

    companion object {
        private const val STAY_TIME = "KEY_STAY_TIME"

        fun start(context: Context, stayTime: Long = 2000L) {
            val intent = Intent(context, TransitionActivity::class.java)
            intent.putExtra(STAY_TIME, stayTime)
            context.startActivity(intent)
        }
    }

    private var handler: Handler? = Handler(Looper.getMainLooper())

    private val finishRunnable = Runnable {
        Logger2.log("TransitionActivity", "finish")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 2000 ms, and a negative value such as -1 is also replaced by 2000;
        // 0 finishes on the next main-loop pass.
        var stayTime = intent.getLongExtra(STAY_TIME, 2000)
        if (stayTime < 0) {
            stayTime = 2000
        }
        Logger2.log("TransitionActivity", "onCreate stayTime: $stayTime")
        handler?.postDelayed(finishRunnable, stayTime)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.log("TransitionActivity", "onDestroy handler: $handler")
        // Removing the pending Runnable keeps finish() from firing after an early close; nulling
        // the handler makes later calls no-ops.
        handler?.removeCallbacks(finishRunnable)
        handler = null
    }
}
