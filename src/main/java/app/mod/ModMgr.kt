package app.mod

import app.ad.SplashAdPresenter
import cn.zenrevik.mod.ad.NoAdSplashPresenter

/**
 * 各业务模块的入口
 */
object ModMgr {
    /** 音频广告: 本构建不接广告服务 */
    @JvmStatic
    val splashAdPresenter: SplashAdPresenter = NoAdSplashPresenter
}
