/*
 * Turns the state events of a list of splash ad presenters into listener callbacks, and falls back
 * to the next presenter when one fails. Only the presenter in currentPresenter is heard;
 * nextPresenter moves presenterIndex forward and replaces currentPresenter, so once a presenter
 * has been passed over its events are dropped. Loaded asks the current presenter to load, Fail
 * moves down the list, and the other handled states map straight onto a listener state. The
 * timestamps are set as events arrive.
 */
package cn.zenrevik.mod.ad

import ad.AdBasePresenter
import addata.AdDisplayable
import adview.AdContainer
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter
import logging.Logger2

/**
 * 开屏广告管理器
 */
object SplashAdManager : ISplashAdMgr, IAdPresenter.PresenterStateListener<AdContainer> {
    /**
     * Set on every notifyCallback, while loadedTime is set each time the current presenter reports
     * Loaded.
     */
    private var callbackTime = 0L
    private var loadedTime = 0L
    private var listener: ISplashAdMgr.OnSplashAdShowListener? = null
    // 可操作的广告展示
    private var currentPresenter: AdBasePresenter<AdContainer>? = null
    /**
     * Starts at -1 so that the first nextPresenter call pre-increments to 0 and picks
     * presenters[0].
     */
    private var presenterIndex = -1
    private var presenters = mutableListOf<AdBasePresenter<AdContainer>>()
    override fun onStateChanged(presenter: IAdPresenter<AdContainer>, state: IAdPresenter.State) {
        Logger2.info("SplashAdMgr", "onStateChanged " + state + " presenter " + presenter)
        // Events from any presenter other than the current one are ignored, and so are all events
        // once currentPresenter has become null after the list runs out.
        if (presenter != currentPresenter) {
            return
        }
        val view = presenter.getView()
        val adEntity = view?.getAdInfo()
        when (state) {
            IAdPresenter.State.Loaded -> {
                Logger2.info("SplashAdMgr", "showAd $presenter")
                loadedTime = System.currentTimeMillis()
                presenter.load()
            }
            IAdPresenter.State.Skip -> notifyCallback(
                adEntity,
                ISplashAdMgr.OnSplashAdShowListener.State.Skip
            )
            // With two presenters, a Fail from index 0 moves to index 1 and loads it; a Fail from
            // that one moves to index 2, which is out of range, so the listener gets NoAd.
            IAdPresenter.State.Fail -> {
                val next = nextPresenter()
                if (next != null) {
                    Logger2.info("SplashAdMgr", "showAd next $next")
                    next.load()
                } else {
                    notifyCallback(adEntity, ISplashAdMgr.OnSplashAdShowListener.State.NoAd)
                }
            }
            IAdPresenter.State.OpenAd -> notifyCallback(
                adEntity,
                ISplashAdMgr.OnSplashAdShowListener.State.OpenAd
            )
            // Success and ForceStop both end the splash as Finish; any other state, such as Init
            // or Loading, sends no callback.
            IAdPresenter.State.Success, IAdPresenter.State.ForceStop -> notifyCallback(adEntity, ISplashAdMgr.OnSplashAdShowListener.State.Finish)
            else -> {}
        }
    }

    /**
     * The timestamp and the log entry are written even when no listener is set.
     */
    private fun notifyCallback(
        adEntity: AdDisplayable?,
        state: ISplashAdMgr.OnSplashAdShowListener.State
    ) {
        Logger2.info("SplashAdMgr", "callback: $state")
        callbackTime = System.currentTimeMillis()
        listener?.onSplashAdShow(adEntity, state)
    }

    /**
     * The index is pre-incremented on every call, even after the end of the list, so every later
     * call also returns null and keeps currentPresenter null.
     */
    private fun nextPresenter(): AdBasePresenter<AdContainer>? {
        currentPresenter = if (++presenterIndex in (0 until presenters.size)) {
            presenters[presenterIndex]
        } else {
            null
        }
        Logger2.info("SplashAdMgr", "pull: $currentPresenter")
        return currentPresenter
    }
}
