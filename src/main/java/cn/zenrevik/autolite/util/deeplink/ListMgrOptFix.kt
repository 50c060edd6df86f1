/*
 * Holds back one action until the user's play list is ready, which means the play control reports
 * its list ready and the list manager's uid matches the saved login uid. On first access,
 * readiness is computed on the main thread and a list observer is attached. Each list clear
 * subscribes a code-10 callback that recomputes readiness and runs any pending action. Reads and
 * writes of the flag and the pending action are posted to the main thread.
 */
package cn.zenrevik.autolite.util.deeplink

import cn.zenrevik.base.util.MainThreadUtils
import app.config.ConfigManager
import events.EventBus
import events.EventKind
import app.listener2.NoOpOnlineListener
import logging.Logger2
import app.playcontrol.PlayControlImpl
import player.PlayerManager
import app.playlist2.PlaylistManager

object ListMgrOptFix {

    private const val TAG = "ListMgrOptFix"

    private var mIsUserListReady = false
    private var mAction: (() -> Unit)? = null

    init {
        MainThreadUtils.runOnMainThread {
            mIsUserListReady = isUserListReady()
            Logger2.info(TAG, "[ListMgrOptFix-init] mIsUserListReady:$mIsUserListReady")

            EventBus.instance().attach(EventKind.OBSERVER_LIST, object : NoOpOnlineListener() {
                override fun onListCleared() {
                    EventBus.instance().subscribeWithCode(10, object : EventBus.Callback() {

                        override fun call() {
                            mIsUserListReady = isUserListReady()
                            Logger2.info(TAG, "[IListObserver_loadComplete] mIsUserListReady:$mIsUserListReady mAction:$mAction")
                            checkAndDoIfNeeded()
                        }

                    })
                }
            })
        }
    }

    private fun checkAndDoIfNeeded() {
        MainThreadUtils.runOnMainThread {
            if (mIsUserListReady) {
                mAction?.invoke()
                // The action is cleared after it runs, so a stored action runs at most once; while
                // the list is not ready it stays pending.
                mAction = null
            }
        }
    }

    private fun isUserListReady(): Boolean {
        // If the play control is not a PlayControlImpl, the safe cast yields null and readiness is
        // false.
        return (PlayerManager.getPlayControl() as? PlayControlImpl)?.isPlayListReady() == true && !isLoginUidMismatch()
    }

    private fun isLoginUidMismatch(): Boolean {
        val loginUid = ConfigManager.getString("", "login_uid", "0")
        // With the "0" and 0L fallbacks, a missing login uid and a missing list-manager uid both
        // become "0", so they compare equal.
        val listMgrLoginUid = ((PlayerManager.getListMgr() as? PlaylistManager)?.currentUid ?: 0L).toString()
        Logger2.info(TAG, "[isListMgrLoading] loginUid:$loginUid listMgrLoginUid:$listMgrLoginUid")
        return loginUid != listMgrLoginUid
    }

    /**
     * 用户列表就绪时立即执行 action，否则暂存（只保留最后一个），
     * 待列表加载完成且就绪后再执行
     */
    fun runWhenUserListReady(action: () -> Unit) {

        MainThreadUtils.runOnMainThread {
            Logger2.info(TAG, "[opt] mIsUserListReady:$mIsUserListReady")
            if (mIsUserListReady) {
                action.invoke()
            } else {
                mAction = action
            }
        }

    }

}
