/*
 * Keeps a timed paid-access state for the current user in step with login, logout, VIP and date
 * events. Each event asks AllPayModel for user, config, price or pay-code data, and the model's
 * callback decides what to request next. Remaining paid time comes from the cached user. While it
 * is above zero, a repeating timer notifies observers, re-checks the time strategy and keeps
 * player interception on. When it reaches zero, the timer stops and interception is lifted. A
 * second timer polls user info at a startup-configured interval, and a generation counter drops
 * delayed starts that have gone stale. init registers the listeners and sends the first user
 * request.
 */
package cn.zenrevik.pay

import app.allpay.AllPayConfig
import app.allpay.AllPayUser
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.LoopTimer
import events.EventBus
import events.EventKind
import x.ThemeColors
import app.listener2.NoOpPlayerListener
import logging.Logger2
import observers.AllPayObserver
import app.common.EvbeVikObserver
import app.pay.AllPayModel
import app.pay.PayCallback
import player.PlayerManager
import app.display2.TipsPreferences
import app.user.UserInfoHelper
import app.user2.UserManager
import kotlin.random.Random

object AllPayModMgr : UserManager.UserListener {

  private val TAG: String = "AllPayModMgr"
  /**
   * Period handed to LoopTimer.start for the paid-time timer.
   */
  private val timerInterval: Int = 1000

  /**
   * Holds the last non-null string reported through onPayError and stays empty until one arrives.
   */
  var price: String = ""
    private set

  /**
   * Compared on every strategy update, so observers and counters are reset only when the key
   * actually changes.
   */
  var strategyKey: String? = null
    private set

  val config: AllPayConfig?
    get() = model.payConfig

  val user: AllPayUser?
    get() = model.payUser

  val userStage: String?
    get() = model.payCode

  private val appObserver by lazy {
    object : NoOpPlayerListener() {
      override fun onStateChanged(
        playing: Boolean,
        b: Boolean
      ) {
        // Only the switch into playing refreshes user info; the second flag is ignored.
        if (playing) {
          UserInfoHelper.refreshUserInfo()
        }
      }
    }
  }

  private val dateChangeObserver by lazy {
    object : EvbeVikObserver {
      override fun onChanged() {
        // The date is captured before the delay, so the delayed handler compares the day on which
        // the change was seen, not the day it runs.
        val today = KwDate().toCompactDateString()

        // 随机延迟 300~900 秒后再处理日期变化
        val randomDelay: Int =
          IntRange(300, 900).random(Random)
        Logger2.d(TAG, "onDateChanged, randomDelay:${randomDelay} second.")

        // The delay is in seconds and is converted here, e.g. 420 becomes 420000, so that date
        // handling is spread over 300 to 900 seconds.
        EventBus.getInstance().subscribeWithCode(randomDelay * 1000, object : EventBus.Callback() {
          override fun run() {
            handleDateChanged(today)
          }
        })
      }
    }
  }

  private val model by lazy {
    AllPayModel(object : PayCallback {
      override fun onPayResult(
        config: AllPayConfig?,
        prevConfig: AllPayConfig?,
        type: AllPayRequestUserType
      ) {
        Logger2.d(
          TAG,
          "onAllPayConfigChanged,configStage:${AllPayModMgr.config?.stageKey}"
        )

        // A new config can move the remaining time into another strategy bucket, so the strategy
        // and the timer are re-checked against it.
        updateTimeStrategy("configChanged", type)
        checkTimer("userChanged type:${type.getLabel()}")
      }

      override fun onPayRequest(
        user: AllPayUser?,
        prevUser: AllPayUser?,
        type: AllPayRequestUserType
      ) {
        Logger2.d(
          TAG,
          "onAllPayUserChanged user:${user}, " +
            "userStage:${user?.stageKey},lastUserStage:${prevUser?.stageKey},configStage:${config?.stageKey}, type:${type.getLabel()}",
        )

        if (user != null) {
          // A user whose stage differs from the loaded config's stage needs a fresh config first.
          // Identity or VIP request types also refetch the config. Otherwise only time has moved,
          // so just the strategy and timer are re-checked.
          if (config?.stageKey != user.stageKey) {
            requestConfig(
              AllPayRequestUserType.TYPE_STAGE_KEY_CHANGE
            )
          } else if (type.isUserChangeType()) {
            requestConfig(type)
          } else {
            // 时间变化则尝试变换时间策略
            updateTimeStrategy("onAllPayUserChanged", null)
            checkTimer("userChanged type:${type.getLabel()}")
          }
        } else {
          // With no user, a config is still requested, tagged TYPE_USER_NULL.
          requestConfig(
            AllPayRequestUserType.TYPE_USER_NULL
          )
        }
        // 核对状态
        if (isTimingActive()) {
          PlayerManager.getInstance().setPlayIntercept(true)
        } else {
          PlayerManager.getInstance().setPlayIntercept(false)
        }
      }

      override fun onPayError(result: String?) {
        if (result != null) {
          // A null result leaves the previous price in place.
          price = result
          Logger2.i(TAG, "onLoadPrice:${result}")
        }
      }

      override fun onPayCancel() {
        EventBus.getInstance().subscribe(
          ThemeColors.instance.getToken0(),
          object : EventBus.TypedCallback<AllPayObserver>() {
            override fun call() {
              observer.onBase64LoadSuccess()
            }
          })
      }
    })
  }

  /**
   * These types force a config refetch even when the user and config stages match.
   */
  private fun AllPayRequestUserType.isUserChangeType(): Boolean {
    return this == AllPayRequestUserType.TYPE_INIT
      || this == AllPayRequestUserType.TYPE_LOGIN
      || this == AllPayRequestUserType.TYPE_VIP_CHANGE
      || this == AllPayRequestUserType.TYPE_LOGOUT
      || this == AllPayRequestUserType.TYPE_LOGIN_CHANGE
      || this == AllPayRequestUserType.TYPE_VIP_TIME_CHANGE
  }

  private fun postRefreshConfig(type: AllPayRequestUserType) {
    EventBus.getInstance().subscribe(
      ThemeColors.instance.getToken0(),
      object : EventBus.TypedCallback<AllPayObserver>() {
        override fun call() {
          observer.onRefreshConfig(type)
        }
      })
  }

  private fun postStrategyChanged() {
    // The play count is reset before observers hear of the new strategy.
    AllPayPlayInterceptUtil.instance.resetPlayNum()
    EventBus.getInstance().subscribe(
      ThemeColors.instance.getToken0(),
      object : EventBus.TypedCallback<AllPayObserver>() {
        override fun call() {
          observer.onStrategyChanged()
        }
      })
  }

  /**
   * Lets a second date-change event for the same day be ignored.
   */
  private var lastDate: String? = null

  private val refreshTimer by lazy {
    LoopTimer {
      // TYPE_TIMER_CHANGE is not a user-change type, so when the stages match a poll only
      // re-checks the strategy and timer.
      requestUserInfo(AllPayRequestUserType.TYPE_TIMER_CHANGE)
    }
  }

  private val timer: LoopTimer by lazy {
    LoopTimer {
      // Sampled before observers are notified. Once time is used up, the timer stops, a "timeout"
      // status is sent and interception is lifted. The strategy is still updated on that last
      // tick.
      val status: Boolean = isTimingActive()
      EventBus.getInstance().subscribe(
        ThemeColors.instance.getToken0(),
        object : EventBus.TypedCallback<AllPayObserver>() {
          override fun call() {
            observer.onTimer()
          }
        })

      if (!status) {
        // 全局付费结束
        stopTimer()
        notifyTimingStatus("timeout")
        PlayerManager.getInstance().setPlayIntercept(false)
      }
      updateTimeStrategy("timerTick", null)
    }
  }

  fun init() {
    UserManager.addListener(this)
    // Listeners are attached before the first user request goes out.
    EventBus.getInstance().attach(ThemeColors.instance.getToken2(), dateChangeObserver)
    EventBus.getInstance().attach(EventKind.KIND_APP, appObserver)
    requestUserInfo(AllPayRequestUserType.TYPE_INIT)
  }

  fun requestConfig(type: AllPayRequestUserType) {
    Logger2.i(TAG, "请求全局付费配置信息from:${type.getLabel()}")
    model.requestConfig(type)
  }

  fun requestUserInfo(type: AllPayRequestUserType) {
    Logger2.i(TAG, "请求全局付费用户信息from:${type.getLabel()}")
    model.requestUser(type)
  }

  /**
   * The argument is only logged; the model request takes no type.
   */
  fun requestLowPrice(type: String?) {
    Logger2.i(TAG, "请求会员低价:${type}")
    model.requestLowPrice()
  }

  override fun onVipUpdated() {

    val vipInfos: List<VipUserInfo>? = UserManager.getVipUserInfos()

    // A null or empty VIP list only logs a warning and sends no request.
    val nums: Int = vipInfos?.size ?: 0
    if (nums > 0) {
      Logger2.i(TAG, "onVipTimeChanged vipInfos:${nums}")
      requestUserInfo(AllPayRequestUserType.TYPE_VIP_TIME_CHANGE)
    } else {
      Logger2.w(TAG, "onVipTimeChanged, vipInfo is null")
    }
  }

  override fun onUserUpdated() {
    Logger2.i(TAG, "onVipChanged")
    requestUserInfo(AllPayRequestUserType.TYPE_VIP_CHANGE)
    updateRefreshTimer()
  }

  fun updateRefreshTimer() {

    // Polling runs only while a login is pending. Stopping also bumps the generation, which
    // cancels any delayed start still waiting.
    if (!UserInfoHelper.isLoginPending()) {
      stopRefreshTimer()
    } else {
      startRefreshTimer()
    }
  }

  private fun handleDateChanged(todayDate: String) {
    Logger2.d(TAG, "requestOnDateChanged:${todayDate}")

    if (lastDate == todayDate) {
      return
    }
    lastDate = todayDate

    val today: String? = user?.today

    // A null user gives a null today, which never equals the local date, so a request is made.
    if (todayDate != today) {
      requestUserInfo(AllPayRequestUserType.TYPE_DATE_CHANGE)
    }
  }

  private var loginUserId: Int? = null

  override fun onLogin(
    loggedIn: Boolean,
    accountId: String?,
    extra: String?
  ) {
    val getUserPid = UserInfoHelper.getUserInfo()
      .getPid()

    Logger2.d(TAG, "IUserInfoMgrObserver_OnLogin: ${getUserPid}")
    // The default pid means there is no real user, so the event is ignored.
    if (getUserPid == UserInfo.DEFAULT_PID) {
      return
    }

    if (loggedIn) {

      val currentUid: Int = UserInfoHelper.getUserInfo()
        .getUid()

      // A repeated onLogin for the same uid skips the price, user and pay-code requests but still
      // restarts polling.
      if (loginUserId == null || loginUserId != currentUid) {
        loginUserId = currentUid
        requestLowPrice("login")
        requestUserInfo(AllPayRequestUserType.TYPE_LOGIN)
        requestPayCodeNow()
      }
      startRefreshTimer()
    } else {
      loginUserId = null
      // 退出登录
      stopRefreshTimer()
    }
  }

  override fun onLogout(
    loggedIn: Boolean,
    accountId: String?,
    reason: Int
  ) {
    Logger2.i(TAG, "退出登录")
    loginUserId = null
    // With the user cleared, remainTime becomes 0 and isTimingActive turns false.
    model.updateUser(null, AllPayRequestUserType.TYPE_LOGOUT)
    stopTimer()
    // 注销用户要关闭定时器
    stopRefreshTimer()
  }

  private val launchTime: Long = System.currentTimeMillis() + 20 * 1000L

  fun isAllPayEnabled(): Boolean {
    // False when there is no user or hasGiftTime is not true.
    return user?.hasGiftTime == true
  }

  fun isTimingActive(): Boolean {
    return remainTime > 0
  }

  fun isPayableUser(): Boolean {
    return UserInfoHelper.isLoginPending()
      && !UserInfoHelper.isPartnerUser()
      && !UserInfoHelper.hasValidSession()
  }

  private fun startRefreshTimer() {
    val configMgr: StartUpConfigMgrImpl =
      StartUpConfigMgrImpl
    val intervalMillis: Int = configMgr.getIntervalMillis()

    // A zero or negative interval turns polling off altogether.
    if (intervalMillis > 0) {
      Logger2.i(TAG, "startRefreshTimer ${configMgr.getIntervalMillis()}")
      stopRefreshTimer()
      // The generation is read after stopRefreshTimer has bumped it. Example: the value captured
      // is 3; a stop or a new start during the delay makes it 4, and the delayed callback then
      // does nothing.
      val startGen: Int = refreshStartGen
      if (!refreshTimer.isRunning()) {
        EventBus.getInstance().subscribeWithCode(intervalMillis, object : EventBus.Callback() {
          override fun run() {
            if (startGen == refreshStartGen) {
              refreshTimer.start(intervalMillis)
            }
          }
        })
      }
    } else {
      Logger2.w("TAG", "refreshTime 小于0 不轮训")
    }
  }

  private fun startTimer() {
    if (!timer.isRunning()) {
      Logger2.i(TAG, "startTimer")
      timer.start(timerInterval)
    }
  }

  /**
   * Only equality with a captured value matters, so the counter's absolute value is irrelevant.
   */
  private var refreshStartGen: Int = 0

  private fun stopRefreshTimer() {
    Logger2.i(TAG, "stopreRefreshTimer")
    refreshStartGen++
    if (refreshTimer.isRunning()) {
      refreshTimer.stop()
    }
  }

  private fun stopTimer() {
    if (timer.isRunning()) {
      Logger2.i(TAG, "stopTimer")
      timer.stop()
    }
  }

  // 时间策略
  private fun updateTimeStrategy(from: String, type: AllPayRequestUserType?) {
    val config: AllPayConfig? = this.config
    val curStrategyKey: String? =
      AllPayConfigUtils.getTimeStrategyKey(
        config?.timeStrategy,
        remainTime.toLong()
      )

    // On a real change, frequency is set to 1, the tips-shown count to 0 and the play count is
    // reset; observers are told and a pay code is requested. If the key is unchanged, observers
    // only get a refresh-config notice, and only when a type was given.
    if (strategyKey != curStrategyKey) {
      Logger2.d(
        TAG,
        "updateTimeStrategyKey, from:${from}, curStrategyKey:${strategyKey}, curKey:${curStrategyKey}",
      )
      strategyKey = curStrategyKey
      StartUpConfigMgrImpl
        .frequency = 1
      TipsPreferences.putInt(
        TipsPreferences.getPlayingFragmentTipsShowNumKey(), 0
      )

      postStrategyChanged()
      requestPayCodeNow()
    } else if (type != null) {
      postRefreshConfig(type)
    }
  }

  val remainTime: Long
    get() {
      // Derived from the user's end time, server time and balance. With no user it is 0, so no
      // timing is active.
      val data = user
      if (data != null) {
        return AllPayConfigUtils.remainingSeconds(
          data.endTime,
          data.serverTime,
          data.balance
        )
      } else {
        return 0L
      }
    }

  private fun notifyTimingStatus(type: String) {
    Logger2.d(TAG, "notifyTimingStatusChanged:" + type)
    // Runs before the payable check, so the timer is reconciled even for users who get no
    // notification.
    checkTimer("onTimingStatusChanged")
    if (isPayableUser()) {
      EventBus.getInstance().subscribe(
        ThemeColors.instance.getToken0(),
        object : EventBus.TypedCallback<AllPayObserver>() {
          override fun call() {
            observer.onTimingStatusChanged(type)
          }
        })
    } else {
      Logger2.w(TAG, "notifyTimingStatusChanged: 非全局付费用户")
    }
  }

  private fun checkTimer(from: String) {
    Logger2.i(TAG, "checkTimer:" + from)
    // Both branches do nothing when the timer is already in the matching state.
    if (isTimingActive()) {
      startTimer()
    } else {
      stopTimer()
    }
  }

  private fun requestPayCodeNow() {
    model.requestPayCode()
  }
}
