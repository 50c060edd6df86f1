/*
 * Base PushModule that listens for broadcasts: start has the subclass fill an IntentFilter, then
 * registers a single receiver that forwards each broadcast to handleReceive.
 */
package com.lordaren.push.personalized

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import cf.PushModule

abstract class ReceiverRegistrar(
    application: Context
) : PushModule() {

    val context: Context = application

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleReceive(context, intent)
        }
    }

    abstract fun handleReceive(context: Context?, intent: Intent?)

    abstract fun addFilters(filter: IntentFilter)

    override fun start() {
        val filter = IntentFilter()
        addFilters(filter)

        // On Android 13 and later the receiver is registered as not exported, so other apps'
        // broadcasts are not delivered; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }
}
