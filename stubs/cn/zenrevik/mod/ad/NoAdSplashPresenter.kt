// Stand-in for the ad module (ads are served by the maker's ad service, which is not rebuilt here):
// a splash/audio-ad presenter that never has an ad, so playback goes on as if the ad were done.
package cn.zenrevik.mod.ad

import adview.IAdView
import app.ad.SplashAdPresenter
import cn.zenrevik.base.bean.Music
import cn.zenrevik.mod.ad.base.AdType

object NoAdSplashPresenter : SplashAdPresenter {
    override fun load() {}

    override fun isReady(): Boolean = true

    override fun getView(): IAdView? = null

    override fun getAdType(): AdType = AdType.TencentAudio

    override fun getCurrentMusic(): Music? = null

    override fun addAdListener(listener: SplashAdPresenter.AdListener?): Boolean = false

    override fun isAdReady(): Boolean = true

    override fun getStatus(): Int = -1

    override fun stop(): Boolean = false

    override fun canSeek(): Boolean = true
}
