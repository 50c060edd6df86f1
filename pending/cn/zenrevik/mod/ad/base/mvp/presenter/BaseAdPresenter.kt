/*
 * Base presenter that loads ad data once and reports each accepted state change to its listener.
 * load acts only on its first call: from Init it asks adLoader for data, from Loaded it replays
 * getData, and from Fail it reports the error again. Loader results pass through onResult to
 * onDataUpdated and onAdLoaded, or to handleRequestError. setState holds the state ordering and is
 * the only place that calls notifyAdResult.
 */
package cn.zenrevik.mod.ad.base.mvp.presenter

import addata.AdInfo
import adview.AdView
import callback.ResultCallback
import logging.Logger2
import app.model.ResponseResult
import java.lang.ref.Reference

abstract class BaseAdPresenter<D, V : AdView<out AdInfo>> : IAdPresenter<V> {
    private val viewCallback = object : AdView.ViewCallback {}
    /**
     * getView returns null while this is unset or once its referent is cleared.
     */
    private var viewRef: Reference<V>? = null
    open val listener: IAdPresenter.PresenterStateListener<V>? = null

    /**
     * Set by the first load call and never reset in this class, so every later load only logs.
     */
    private var adShowing = false

    override fun getView(): V? {
        return viewRef?.let {
            it.get()
        }
    }

    private var state: IAdPresenter.State = IAdPresenter.State.Init
    abstract val adLoader: ResultCallback<D>
    protected abstract fun onAdLoaded(adData: D?)
    protected abstract fun getData(): D?

    override fun load() {
        if (adShowing) {
            Logger2.info("BaseAdPresenter", "相关接口已经执行")
            return
        }
        adShowing = true
        Logger2.info("BaseAdPresenter", this.hashCode().toString() + " showAd " + getData())
        when (state) {
            IAdPresenter.State.Init -> requestAd()
            // Stored data is replayed without a new request; if getData is null, the error code
            // -1000 is reported.
            IAdPresenter.State.Loaded -> {
                val d: D? = getData()
                if (d != null) onAdLoaded(d)
                else handleRequestError(-1000)

            }
            // Being already Fail, setState(Fail) is refused because the state is not moving
            // forward, so the listener hears no second Fail.
            IAdPresenter.State.Fail -> handleRequestError(-1001)
            else -> {
                Logger2.info("BaseAdPresenter", "showAd mState:$")
            }
        }
    }

    protected fun isAdShowing(): Boolean {
        return adShowing
    }

    /**
     * In Init it returns true without changing state or telling the view; otherwise isReady
     * decides, and the view is told the outcome either way.
     */
    open fun skip(): Boolean {
        Logger2.info("BaseAdPresenter", "skip " + state)
        if (state == IAdPresenter.State.Init) {
            return true
        }
        val canSkip = isReady
        if (canSkip) {
            setState(IAdPresenter.State.Skip)
        } else {
            Logger2.warn("BaseAdPresenter", "还不能跳转")
        }
        getView()?.onSkipResult(canSkip)
        return canSkip
    }

    open fun handleRequestError(error: Int) {
        Logger2.info("BaseAdPresenter", "handleRequestError:$error")
        setState(IAdPresenter.State.Fail)
    }

    protected open fun notifyAdResult(st: IAdPresenter.State) {
        Logger2.info("BaseAdPresenter", "notifyAdResult: $st")
        listener?.onStateChanged(this@BaseAdPresenter, st)
    }

    protected abstract fun onDataUpdated(data: D?)
    /**
     * With code 0, onDataUpdated is called even for null data, which is then reported as 1002;
     * with a nonzero code, the code itself is reported and onDataUpdated is skipped.
     */
    open fun onResult(result: ResponseResult<D>) {
        Logger2.info("BaseAdPresenter", "onResult: $result data: ${result.data}")
        if (result.code == 0) {
            Logger2.info("BaseAdPresenter", "onResult success")
            this.onDataUpdated(result.data)
            if (result.data != null) {
                this.onAdLoaded(result.data)
            } else {
                this.handleRequestError(1002)
            }
        } else {
            Logger2.info("BaseAdPresenter", "onResult else")
            this.handleRequestError(result.code)
        }
    }

    open fun requestAd() {
        Logger2.info("BaseAdPresenter", this.hashCode().toString() + " requestAd " + getState())
        if (getState() !== IAdPresenter.State.Init) {
            Logger2.info("BaseAdPresenter", "requestAd " + getState())
        } else {
            setState(IAdPresenter.State.Loading)
            // The callback marks Loaded before looking at the result, so a null result leaves the
            // presenter in Loaded with nothing else done.
            adLoader.onResult { result: ResponseResult<D>? ->
                setState(IAdPresenter.State.Loaded)
                if (result != null) {
                    onResult(result)
                }
            }
        }
    }

    // The state only moves forward; going back is allowed only as a reset to Init
    protected fun setState(st: IAdPresenter.State) {
        // Enum compareTo uses declaration order, so setting the current state again is always
        // refused and not notified, while Init is always accepted and notified, even when the
        // state is already Init.
        if (state.compareTo(st) >= 0 && st !== IAdPresenter.State.Init) {
            Logger2.info("BaseAdPresenter", "set value fail $st old $state")
        } else {
            state = st
            notifyAdResult(st)
        }
    }

    open fun getState(): IAdPresenter.State {
        return state
    }

    companion object {
    }
}
