/*
 * Turns system media-button broadcasts into key codes for the key handler, passing on each key
 * event that is not a release.
 */
package cn.zenrevik.autolite.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import app.belsavo.MediaKeyHandler
import logging.Logger2

/**
 * 媒体按键监听器
 */
class MediaButtonReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "MediaButtonReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }

        if (Intent.ACTION_MEDIA_BUTTON == intent?.action) {
            val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            event?.let {
                // Filtering out ACTION_UP means a press that sends a down event and then an up
                // event reaches the handler only once.
                if (it.action != KeyEvent.ACTION_UP) {
                    val keyCode = it.keyCode
                    Logger2.info(TAG, "[onReceive] keyCode = $keyCode, action = ${it.action}")
                    MediaKeyHandler.sendKeyCode(context, keyCode)
                }
            }
        }
    }
}
