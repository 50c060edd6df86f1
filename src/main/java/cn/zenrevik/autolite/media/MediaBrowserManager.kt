/*
 * Connects to the app's own media session service as a browser client and passes the session's
 * state on to listeners. start() creates and connects the browser once. On connection, a
 * controller is built from the session token and its callback is registered; the current metadata
 * and playback state are then replayed, onReady fires, and the root is subscribed. When the root's
 * children load, each one becomes a queue item and playback is prepared. Controller events are
 * forwarded to every entry in callbacks, in list order.
 */
package cn.zenrevik.autolite.media

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import logging.Logger2

class MediaBrowserManager(val context: Context) {
    companion object {
        private const val TAG = "MediaBrowserManager"
    }

    /**
     * Notified once per successful connection, after the controller is stored but before the root
     * subscription.
     */
    var listener: OnConnectedListener? = null;

    private var mediaBrowser: MediaBrowserCompat? = null
    private var mediaController: MediaControllerCompat? = null
    /**
     * Every MediaStateListener in this list receives each metadata, playback-state and queue
     * change.
     */
    private val callbacks = mutableListOf<MediaStateListener>()

    fun start() {
        Logger2.info(TAG, "[onStart]: Creating MediaBrowser, and connecting ${mediaBrowser == null}")
        // Initialize the media browser if it hasn't been already
        if (mediaBrowser == null) {
            mediaBrowser = MediaBrowserCompat(
                context,
                ComponentName(context, KwMediaSessionService::class.java),
                connectionCallback,
                null
            )
            mediaBrowser?.let {
                Logger2.info(TAG, "[onStart] do connect")
                it.connect()
                Logger2.info(TAG, "[onStart] do connect 111")
            }
        }
    }

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            Logger2.warn(
                TAG,
                "[onConnected]"
            )

            try {
                val compatBrowser = mediaBrowser
                // If no browser is held when this callback arrives, it returns without creating a
                // controller or calling onReady.
                if (compatBrowser == null) {
                    Logger2.warn(
                        TAG,
                        "[onConnected] mMediaBrowserCompat is null"
                    )
                    return
                }

                val mediaControllerCompat =
                    MediaControllerCompat(context, compatBrowser.sessionToken)

                mediaControllerCompat.registerCallback(controllerCallback)

                val currentMetadata = mediaControllerCompat.metadata
                // Replaying the current state gives listeners their first values without waiting
                // for the next change; metadata is skipped when the session has none.
                currentMetadata?.let { controllerCallback.onMetadataChanged(it) }
                controllerCallback.onPlaybackStateChanged(mediaControllerCompat.playbackState)
                // Stored before subscribing so that onChildrenLoaded finds a controller and can
                // fill the queue.
                mediaController = mediaControllerCompat

                listener?.onReady()

                compatBrowser.subscribe(compatBrowser.root, subscriptionCallback)
            } catch (e: Exception) {
                Logger2.warn(
                    TAG,
                    "[onConnected]: e: $e"
                )
            }
        }

        override fun onConnectionFailed() {
            Logger2.warn(
                TAG,
                "[onConnectionFailed]"
            )
        }

        override fun onConnectionSuspended() {
            Logger2.warn(
                TAG,
                "[onConnectionSuspended]"
            )
        }
    }

    private val subscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(
            parentId: String,
            children: List<MediaBrowserCompat.MediaItem>
        ) {
            // Children that arrive while there is no controller are dropped.
            val controller = mediaController ?: return
            for (item in children) {
                controller.addQueueItem(item.description)
            }

            // prepare is sent once per load, after every child has been queued.
            controller.transportControls.prepare()
        }
    }

    private val controllerCallback =  object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat) {
            for (callback in callbacks) {
                callback.onMetadataChanged(metadata)
            }
        }

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            for (callback in callbacks) {
                callback.onPlaybackStateChanged(playbackState!!)
            }
        }

        override fun onQueueChanged(queue: List<MediaSessionCompat.QueueItem>) {
            super.onQueueChanged(queue)
            for (callback in callbacks) {
                callback.onQueueChanged(queue)
            }
        }

        override fun onSessionDestroyed() {
            Logger2.warn(
                TAG,
                "[onSessionDestroyed] MusicService is dead!!!"
            )
            // Forwards a null playback state to signal that the session is gone.
            onPlaybackStateChanged(null)
        }
    }

    interface MediaStateListener {
        fun onPlaybackStateChanged(state: PlaybackStateCompat)
        fun onMetadataChanged(metadata: MediaMetadataCompat)
        fun onQueueChanged(queue: List<MediaSessionCompat.QueueItem>)
    }

    interface OnConnectedListener {
        fun onReady()
    }
}
