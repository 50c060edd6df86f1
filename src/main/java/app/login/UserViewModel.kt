/*
 * Turns user login, logout and VIP-list events into flows for the UI. Two listeners are registered
 * together under USER and OBSERVER_VIP when the model is built, and unregistered in onCleared.
 * Login and logout results are stored with a nanoTime stamp in their own StateFlows, exposed
 * lazily through viewModelScope and also merged into userInfoFlow. VIP changes only bump a
 * timestamp flow, so collectors learn that the list changed and must fetch it themselves.
 */
package app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.listener2.NoOpUserListener
import app.listener2.NoOpVipListener
import cn.zenrevik.base.bean.VipUserInfo
import app.ui.util.ObservableUtils
import events.EventKind
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import logging.Logger2

/**
 * 用户状态
 */
internal class UserViewModel : ViewModel() {

    /**
     * 具体的监听
     */
    private val listener = object : NoOpUserListener() {
        override fun onLogin(success: Boolean, msg: String, retErrtype: String) {
            super.onLogin(success, msg, retErrtype)

            mutableLoginState.getAndUpdate {
                // The nanoTime stamp makes every LoginResult differ, so a repeated outcome with
                // the same message still counts as a new value and is not dropped by StateFlow's
                // equality check.
                LoginResult(success, msg, retErrtype, System.nanoTime())
            }

            Logger2.log(TAG, "用户登录 $success")
        }

        override fun onLogout(success: Boolean, msg: String, logoutType: Int) {
            super.onLogout(success, msg, logoutType)

            mutableLogoutState.getAndUpdate {
                // Stamped the same way as login, so two identical logout outcomes both reach
                // collectors.
                LogoutResult(success, msg, logoutType, System.nanoTime())
            }

            Logger2.log(TAG, "退出登录 $success")
        }
    }

    /**
     * Stamps each change of the user's VIP entries, so that every change reaches collectors.
     */
    private val vipListener = object : NoOpVipListener() {
        override fun onVipListLoaded(vipInfos: List<VipUserInfo>) {
            mutableVipInfoState.value = System.nanoTime()
        }

        override fun onVipListEmpty() {
            mutableVipInfoState.value = System.nanoTime()
        }
    }

    /**
     * 监听一个集合
     */
    private val listeners = listOf(EventKind.USER to listener, EventKind.OBSERVER_VIP to vipListener)

    init {
        ObservableUtils.registerObservables(listeners)
    }

    /**
     * 用户登录状态
     */
    private val mutableLoginState = MutableStateFlow<LoginResult?>(null)

    /**
     * 登录的状态
     */
    val loginState =
        mutableLoginState.stateIn(viewModelScope, SharingStarted.Lazily, mutableLoginState.value)


    private val mutableLogoutState = MutableStateFlow<LogoutResult?>(null)

    /**
     * 登出的状态
     */
    val logoutState =
        mutableLogoutState.stateIn(viewModelScope, SharingStarted.Lazily, mutableLogoutState.value)

    /**
     * Emits on each login or logout result: the user's info has changed.
     */
    val userInfoFlow = merge(loginState, logoutState)

    /**
     * Starts at 0, so a collector of vipInfoFlow receives 0 before any VIP event; later values are
     * nanoTime stamps.
     */
    private val mutableVipInfoState = MutableStateFlow(0L)

    /**
     * Emits when the user's VIP entries change.
     */
    val vipInfoFlow = mutableVipInfoState.asStateFlow()

    override fun onCleared() {
        super.onCleared()
        ObservableUtils.unregisterObservables(listeners)
    }

    companion object {
        private const val TAG = "UserViewModel"

        fun factory(): ViewModelProvider.Factory = ViewModelFactory()

        internal class ViewModelFactory : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Returns a new UserViewModel whatever class is requested.
                return UserViewModel() as T
            }
        }
    }
}
