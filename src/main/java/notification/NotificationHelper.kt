/*
 * Builds and posts progress notifications and cancels them by integer tag.
 * buildProgressNotification fills a NotificationCompat builder, binds it to a single
 * low-importance channel on Android O and later, then posts it through postNotification, which can
 * cancel the same tag first. Bitmap decoding for the large icon returns null instead of throwing
 * when memory runs out.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat

object NotificationHelper {

	/**
	 * Used both as the channel id and as the lookup key that decides whether the channel must be
	 * created.
	 */
	private const val NOTIFICATION_CHANNEL_ID = "cn.zenrevik.autolite"

    /**
     * @param pTitle   通知标题
     * @param pText    通知内容
     * @param pDwonLoadIntent  点击通知的动作
     */
    fun buildProgressNotification(
        pContext: Context,
        tag: Int,
        pTitle: String,
        pText: String,
        cancelFirst: Boolean,
        pTicker: String,
        progress: Int,
        pDwonLoadIntent: PendingIntent,
    ): NotificationCompat.Builder {
        // Besides returning the builder, this posts the built notification immediately under tag.
        val builder = NotificationCompat.Builder(pContext)
        //系统状态栏显示的小通知图标
        builder.setSmallIcon(cn.zenrevik.autolite.R.drawable.statuebar_icon)


        val res = pContext.resources
        // The large icon is set only when the drawable decodes to a bitmap.
        if (loadBitmapSafe(res, cn.zenrevik.autolite.R.drawable.notification_cn_default_icon) != null) {
            builder.setLargeIcon(
                loadBitmapSafe(
                    res,
                    cn.zenrevik.autolite.R.drawable.notification_cn_default_icon
                )
            )
        }

        //下拉通知栏中的内容
        builder.setContentTitle(pTitle)//上标题
        builder.setContentText(pText)//下内容

        //放在ticker上显示 Tip
        builder.setTicker(pTicker)

        builder.setContentIntent(pDwonLoadIntent)

        // The maximum is fixed at 100, and a progress of 0 shows an indeterminate bar instead of
        // an empty one.
        builder.setProgress(100, progress, progress == 0)

        builder.setOngoing(false)

        bindChannel(pContext, builder)

        val buld = builder.build()
        postNotification(pContext, tag, buld, cancelFirst)
        return builder
    }

    /**
     * cancelFirst为true时，先取消同一tag的通知再显示
     */
    fun postNotification(
        context: Context,
        tag: Int,
        pNotification: Notification,
        cancelFirst: Boolean,
    ) {
        // Cancelling first removes the old notification with this tag before the new one is posted
        // under the same tag.
        if (cancelFirst) {
            cancelNotification(context, tag)
        }
        try {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
                ?.notify(tag, pNotification)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

	private fun bindChannel(context: Context, builder: NotificationCompat.Builder) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val notificationManager = getNotificationManager(context)
			// An existing channel is reused as is, so its sound, badge and importance settings are
			// not reapplied.
			var channel = notificationManager?.getNotificationChannel(NOTIFICATION_CHANNEL_ID)
			if (null == channel) {
				channel =
					NotificationChannel(NOTIFICATION_CHANNEL_ID, "acme", NotificationManager.IMPORTANCE_LOW)
				// Passing null clears the channel's sound, so its notifications post silently.
				channel.setSound(null, null)
				channel.setShowBadge(true)
				getNotificationManager(context)?.createNotificationChannel(channel)
			}
			builder.setChannelId(NOTIFICATION_CHANNEL_ID)
		}
	}
    fun cancelNotification(context: Context?, tag: Int) {
        // A null context is a no-op, and errors from cancel are swallowed.
        if (context != null) {
            try {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
                    ?.cancel(tag)
            } catch (t: Throwable) {

            }
        }
    }

    private fun getNotificationManager(context: Context): NotificationManager? {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE)
        return notificationManager as? NotificationManager
    }
    
    private fun loadBitmapSafe(res: Resources, resId: Int): Bitmap? {
        var bitmap: Bitmap?
        try {
            // After an OutOfMemoryError the collector is requested and decoding is tried exactly
            // once more; null is returned if that fails too.
            bitmap = decodeBitmap(res, resId)
        } catch (e: OutOfMemoryError) {
            // free memory and try once more
            System.gc()
            bitmap = null
            try {
                bitmap = decodeBitmap(res, resId)
            } catch (e1: OutOfMemoryError) {
            }
        }
        return bitmap
    }

    private fun decodeBitmap(res: Resources, resId: Int): Bitmap? {
        var result: Bitmap? = null
        try {
            // decodeResource returns null when the resource cannot be decoded, and memory
            // exhaustion also ends in null here.
            result = BitmapFactory.decodeResource(res, resId)
        } catch (e: OutOfMemoryError) {
            result = null
        }
        return result
    }
}
