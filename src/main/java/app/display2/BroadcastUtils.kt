/*
 * Registers and unregisters broadcast receivers on the application context. Any exception from
 * either call is logged and swallowed, so callers never see a failure.
 */
package app.display2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import logging.Logger2
import cn.zenrevik.autolite.KwApp

object BroadcastUtils {

    fun registerReceiver2(receiver: BroadcastReceiver, filter: IntentFilter) {
        try {
            // Android 13 and later require an export flag for runtime receivers, so the receiver
            // is marked not exported; older versions take no flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                KwApp.getAppContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                KwApp.getAppContext().registerReceiver(receiver, filter)
            }
        } catch (e: Exception) {
            Logger2.error("BroadcastUtils", e)
        }
    }

    fun unregisterReceiver2(receiver: BroadcastReceiver) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // lands in the catch below and is only logged.
        try {
            KwApp.getAppContext().unregisterReceiver(receiver)
        } catch (e: Exception) {
            Logger2.error("BroadcastUtils", e)
        }
    }

}
