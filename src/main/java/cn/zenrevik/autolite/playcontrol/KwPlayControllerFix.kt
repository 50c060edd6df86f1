/*
 * Defers a caller's action until both the player service and the play list report ready, doing all
 * of it on the main thread. On first use the object reads both flags from PlayControlImpl. For
 * each flag still false it attaches a listener to EventBus; when that listener fires, it updates
 * the flag and calls checkAndDoIfNeeded. runWhenReady runs the action at once if both flags are
 * true and otherwise stores it, and checkAndDoIfNeeded runs and clears whatever is stored once
 * both flags hold. The flags and the pending action are shared state that is read and written only
 * inside main-thread blocks.
 */
package cn.zenrevik.autolite.playcontrol

import player.PlayerManager
import app.listener2.NoOpOnlineListener
import app.listener2.NoOpPlayerListener
import app.playcontrol.PlayControlImpl
import cn.zenrevik.base.util.MainThreadUtils
import events.EventBus
import events.EventKind
import logging.Logger2

//解决播放线程和IListObservers数据同步问题：播放服务与播放列表都就绪后才执行操作
object KwPlayControllerFix {
    /**
     * Holds the single pending action from runWhenReady; a second call made before readiness
     * replaces the first, so only the latest action is run.
     */
    private var mAction: (() -> Unit)? = null
    private var mActionList = ArrayList<(() -> Unit)?>()
    private var mIsPlayListReady = false
    private var mIsPlayerServiceReady = false

    init {
        MainThreadUtils.runOnMainThread {
            // The safe cast means that if the play control is not a PlayControlImpl, both flags
            // start false and only the listeners below can set them.
            mIsPlayListReady = (PlayerManager.getPlayControl() as? PlayControlImpl)?.isPlayListReady() == true
            mIsPlayerServiceReady = (PlayerManager.getPlayControl() as? PlayControlImpl)?.isPlayerServiceReady() == true
            Logger2.info(
                "KwPlayControllerFix",
                "[init] mIsPlayerServiceReady:${mIsPlayerServiceReady} mIsPlayListReady:${mIsPlayListReady}"
            )

            if (!mIsPlayerServiceReady) {
                EventBus.getInstance()
                    .attach(EventKind.OBSERVER_APP, object : NoOpPlayerListener() {
                        override fun onStart() {
                            // The flag change is posted through the bus rather than done inline,
                            // and the listener then detaches itself, so later onStart calls do
                            // nothing.
                            EventBus.getInstance().post(object : EventBus.Callback() {
                                override fun call() {
                                    Logger2.info(
                                        "KwPlayControllerFix",
                                        "[IAppObserver_InitFinished] mAction:${mAction}"
                                    )
                                    mIsPlayerServiceReady = true
                                    checkAndDoIfNeeded()
                                }
                            })
                            EventBus.getInstance().detach(EventKind.OBSERVER_APP, this)
                        }
                    })
            }

            if (!mIsPlayListReady) {
                EventBus.getInstance()
                    .attach(EventKind.OBSERVER_LIST, object : NoOpOnlineListener() {
                        override fun onListCleared() {
                            // Kept so that the inner callback can detach this list listener.
                            val listObserver = this
                            EventBus.getInstance()
                                .subscribeWithCode(10, object : EventBus.Callback() {
                                    override fun call() {
                                        mIsPlayListReady =
                                            (PlayerManager.getPlayControl() as? PlayControlImpl)?.isPlayListReady() == true
                                        Logger2.info(
                                            "KwPlayControllerFix",
                                            "[IListObserver_loadComplete] mIsPlayListReady:${mIsPlayListReady} mAction:${mAction}"
                                        )
                                        // The listener stays attached until the list really
                                        // reports ready, so a clear that happens before loading
                                        // finishes just leads to another check on the next clear.
                                        if (mIsPlayListReady) {
                                            EventBus.getInstance()
                                                .detach(EventKind.OBSERVER_LIST, listObserver)
                                        }
                                        checkAndDoIfNeeded()
                                    }
                                })
                        }
                    })
            }
        }
    }

    private fun checkAndDoIfNeeded() {
        MainThreadUtils.runOnMainThread {
            // Both stores are emptied after they run, so a later readiness check cannot run the
            // same actions twice.
            if (mIsPlayListReady && mIsPlayerServiceReady) {
                for (action in mActionList) {
                    action?.invoke()
                }
                mActionList.clear()
                mAction?.let { it() }
                mAction = null
            }
        }
    }

    fun runWhenReady(action: () -> Unit) {
        MainThreadUtils.runOnMainThread {
            Logger2.info(
                "KwPlayControllerFix",
                "[runWhenReady] mIsPlayerServiceReady:${mIsPlayerServiceReady} mIsPlayListReady:${mIsPlayListReady}"
            )
            if (mIsPlayerServiceReady && mIsPlayListReady) {
                action.invoke()
            } else {
                mAction = action
            }
        }
    }
}
