package identity

import android.os.Handler
import android.os.Looper
import antisteal.AntiStealingListener
import antisteal.RequestHelper
import antisteal.SongRequest
import antistealmodel.AntiStealingResult
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.service.DownloadProxy
import cn.zenrevik.unkeep.service.downloader.antistealing.InvalidSidType

/**
 * The basic mode's source of play addresses: asks the music service for a song's address at the
 * free quality and hands it (null when refused) to the listener, on the main thread.
 */
class PlaybackService private constructor() : AntiStealingListener {

    private var playUrlListener: ((String?) -> Unit)? = null
    private var request: RequestHelper? = null

    fun setPlayUrlListener(listener: ((String?) -> Unit)?) {
        playUrlListener = listener
    }

    /** A newer request replaces one still running. */
    fun requestPlayUrl(music: Music) {
        request?.cancel()
        val params = RequestHelper.RequestParams()
        params.music = music
        params.quality = MusicQuality.FLUENT.ordinal
        params.downType = DownloadProxy.DownType.PLAY.ordinal
        request = SongRequest(this, Handler(Looper.getMainLooper())).also { it.start(params) }
    }

    override fun onAntiStealingFinished(helper: RequestHelper, success: Boolean, message: String, info: AntiStealingResult?, costTime: Long) {
        if (helper === request) {
            request = null
            playUrlListener?.invoke(if (success) info?.url else null)
        }
    }

    override fun onInvalidSid(type: InvalidSidType, result: AntiStealingResult, resend: Boolean) {
        playUrlListener?.invoke(null)
    }

    companion object {
        private val instance = PlaybackService()

        @JvmStatic
        fun getInstance(): PlaybackService = instance
    }
}
