/*
 * Records millisecond timestamps of startup and first-play milestones in process-wide state, then
 * reports them. Each Long setter is write-once: after a field holds a positive value, later calls
 * leave it unchanged. appendTimeInfo derives phase durations from pairs of timestamps, logs them,
 * and appends the raw timestamps plus a status and a calibrated total as |KEY:value pairs to a
 * caller's builder. calibrate chooses a later start point when a phase ran past its limit, so the
 * setters should have run before the report is built.
 */
package app.misc

import app.range.MathUtils
import logging.Logger2

object FirstPlayTimeUtils {
    private val TAG = "FirstPlayTimeUtils"

    /**
     * Zero means unset; every setter tests for a positive value, so a call with 0 or a negative
     * value still leaves the field open for a later call.
     */
    private var appStart: Long = 0
    private var appEnd: Long = 0
    /**
     * The only field that is overwritten on every call rather than written once.
     */
    private var appVisible = false

    private var listLoadStart: Long = 0
    private var listLoadFinish: Long = 0

    private var realPlay: Long = 0

    // check path
    private var checkPathStart: Long = 0
    private var checkPathFinish: Long = 0

    //continue play
    private var continueTime: Long = 0

    // charge
    private var chargeStart: Long = 0
    private var chargeRequest: Long = 0
    private var chargeResponse: Long = 0
    private var chargeEnd: Long = 0

    private var welCreate: Long = 0
    private var mainCreate: Long = 0
    private var welToMain: Long = 0

    private var mainServiceConnect: Long = 0
    private var mainServiceConnected: Long = 0
    private var remoteServiceConnect : Long = 0
    private var remoteServiceConnected: Long = 0

    private var mainPlay : Long = 0
    private var playerPlay : Long = 0
    private var loadDataPlay : Long = 0

    private var calibrateBase : Long = 0

    @JvmStatic
    fun appendTimeInfo(customStr: StringBuilder): StringBuilder {

        // Each duration is a plain difference; if one end is still 0 the result is the other
        // timestamp or its negative. For example, realPlay=12000 with appStart=0 gives
        // total=12000.
        val total = realPlay - appStart
        val remoteConnect = remoteServiceConnected - appStart
        val messageManagerConnect = chargeEnd - chargeResponse
        val messageManagerConnected = playerPlay - remoteServiceConnected
        val messageManagerStart = loadDataPlay - listLoadFinish
        val listLoad = listLoadFinish - listLoadStart
        val chargeTime = chargeEnd - chargeStart
        val chargeResponseTime = chargeResponse - chargeRequest
        val playCost = realPlay - chargeEnd
        val welCreateTime = welCreate - appStart
        val welCreateToMainTime = welToMain - welCreate
        val welCostNoAd = welCreateToMainTime - calibrateBase
        val jumpTime = mainCreate - welToMain
        val mainOnCreate = mainPlay - mainCreate
        val mainPlayToPlay = continueTime - mainPlay
        val playBeforeTime = continueTime - playerPlay
        val checkForPlayTime = checkPathStart - continueTime
        val checkPathTime = checkPathFinish - checkPathStart
        // Status is 1 when playerPlay is strictly the latest of the three, 2 when mainPlay is, and
        // 3 otherwise, including ties and all-zero values.
        val calibratePlayerPlay = playerPlay > mainPlay && playerPlay > loadDataPlay
        val calibrateMainPlay = mainPlay > playerPlay && mainPlay > loadDataPlay

        val status = when {
            calibratePlayerPlay ->  1
            calibrateMainPlay ->  2
            else -> 3
        }

        val (startTime, calibrateCode) = calibrate()
        // Total measured from the calibrated start. For example, realPlay=20000 with a start of
        // 7000 gives 13000.
        val costTime = realPlay - startTime

        Logger2.log(TAG, "appendMessage status:$status, calibrateCode:$calibrateCode, total:$total, calibratedCost:$costTime，" +
                "remoteConnect：$remoteConnect,messageManagerCost:$messageManagerConnected,messageManagerChargeCost:$messageManagerConnect" +
                "，messageManagerLoadDataCost：$messageManagerStart,listLoadCost：$listLoad,playBefore:$playBeforeTime,playBeforeCheck:$checkForPlayTime," +
                "checkPath:$checkPathTime,chargeTime:$chargeTime,playCost:$playCost,welCrate:$welCreateTime,welCost:$welCreateToMainTime," +
                "welCostNoAd:$welCostNoAd,jumpTime:$jumpTime,mainOnCreate:$mainOnCreate,mainPlayCost:$mainPlayToPlay，chargeResponse：$chargeResponseTime")

        // Apart from the calibrate code, status and the final TIME_COST, the values appended are
        // raw timestamps, not durations.
        customStr.append("|TIME_CALIBRATE:")
        customStr.append(calibrateCode)
        customStr.append("|TIME_STATUS:")
        customStr.append(status)
        customStr.append("|TIME_APP_START:")
        customStr.append(appStart)
        customStr.append("|TIME_APP_END:")
        customStr.append(appEnd)
        customStr.append("|TIME_WEL_CREATE:")
        customStr.append(welCreate)
        customStr.append("|TIME_WEL_TO_MAIN:")
        customStr.append(welToMain)
        customStr.append("|TIME_MAIN_CREATE:")
        customStr.append(mainCreate)
        customStr.append("|TIME_MAIN_PLAY:")
        customStr.append(mainPlay)
        customStr.append("|TIME_PLAYER_PLAY:")
        customStr.append(playerPlay)
        customStr.append("|TIME_LOAD_DATA_PLAY:")
        customStr.append(loadDataPlay)
        customStr.append("|TIME_CONTINUE:")
        customStr.append(continueTime)
        customStr.append("|TIME_CHECK_PATH_START:")
        customStr.append(checkPathStart)
        customStr.append("|TIME_CHECK_PATH_FINISH:")
        customStr.append(checkPathFinish)
        customStr.append("|TIME_CHARGE_START:")
        customStr.append(chargeStart)
        customStr.append("|TIME_CHARGE_END:")
        customStr.append(chargeEnd)
        customStr.append("|TIME_CHARGE_REQUEST:")
        customStr.append(chargeRequest)
        customStr.append("|TIME_CHARGE_RESPONSE:")
        customStr.append(chargeResponse)
        customStr.append("|TIME_REAL_PLAY:")
        customStr.append(realPlay)
        customStr.append("|TIME_MAIN_SERVICE_CONNECT:")
        customStr.append(mainServiceConnect)
        customStr.append("|TIME_MAIN_SERVICE_CONNECTED:")
        customStr.append(mainServiceConnected)
        customStr.append("|TIME_REMOTE_SERVICE_CONNECT:")
        customStr.append(remoteServiceConnect)
        customStr.append("|TIME_REMOTE_SERVICE_CONNECTED:")
        customStr.append(remoteServiceConnected)
        customStr.append("|TIME_LIST_LOAD_START:")
        customStr.append(listLoadStart)
        customStr.append("|TIME_LIST_LOAD_FINISH:")
        customStr.append(listLoadFinish)
        customStr.append("|TIME_COST:")
        customStr.append(costTime)
        // The same builder the caller passed in is returned, so calls can be chained.
        return customStr
    }

    // Moves the start time forward when a phase took too long; returns the start time and the code of the last matching phase.
    @JvmStatic
    fun calibrate(): Pair<Long, Int> {
        // Starts from appStart. Checks run in a fixed order and each match overwrites code, so the
        // returned code names the last phase that matched. A result of 0 means no check matched
        // and the start is appStart.
        var offset = appStart
        var code = 0;

        // This first check assigns directly. For example, appStart=1000 and mainCreate=7000 differ
        // by 6000, which is over 5000, so offset becomes 7000 and code 1.
        if (mainCreate - offset > 5000) {
            offset = mainCreate
            code = 1;
        }

        // Has no time limit: it fires whenever loadDataPlay is 0 or negative.
        if (loadDataPlay <= 0) {
            offset = MathUtils.coerceAtLeast(checkPathStart, offset);
            code = 2;
        }

        // Check-path, charge and welcome-to-main phases use a 10000 ms limit.
        if (checkPathStart - continueTime > 10000) {
            offset = MathUtils.coerceAtLeast(checkPathStart, offset);
            code = 3
        }

        if (chargeRequest - chargeStart > 10000) {
            offset = MathUtils.coerceAtLeast(chargeRequest, offset);
            code = 4
        }

        if (chargeResponse - chargeRequest > 10000) {
            offset = MathUtils.coerceAtLeast(chargeResponse, offset);
            code = 5
        }

        if (chargeEnd - chargeResponse > 10000) {
            offset = MathUtils.coerceAtLeast(chargeEnd, offset);
            code = 6
        }

        if (mainCreate - welCreate > 10000) {
            offset = MathUtils.coerceAtLeast(mainCreate, offset);
            code = 7
        }

        // The service connection checks use a 5000 ms limit and pass realPlay rather than a
        // connection timestamp.
        if (mainServiceConnected - mainServiceConnect > 5000) {
            offset = MathUtils.coerceAtLeast(realPlay, offset);
            code = 8
        }

        if (remoteServiceConnected - remoteServiceConnect > 5000) {
            offset = MathUtils.coerceAtLeast(realPlay, offset);
            code = 9
        }

        // List loading and the charge-end-to-play phase use a 30000 ms limit.
        if (listLoadFinish - listLoadStart > 30000) {
            offset = MathUtils.coerceAtLeast(listLoadFinish, offset);
            code = 10
        }

        if (realPlay - chargeEnd > 30000) {
            offset = MathUtils.coerceAtLeast(realPlay, offset);
            code = 11
        }
        return Pair(offset, code);
    }

    /**
     * Write-once, like the other Long setters below; repeated calls after a positive value keep
     * the first value.
     */
    @JvmStatic
    fun setAppStart(value: Long) {
        if (appStart > 0) {
            return
        }
        appStart = value
    }

    @JvmStatic
    fun setAppEnd(value: Long) {
        if (appEnd > 0) {
            return
        }
        appEnd = value
    }

    /**
     * Stores the flag on every call. Only the first true call stamps mainPlay with the current
     * wall-clock time, and a false call never clears it.
     */
    @JvmStatic
    fun setAppVisible(v : Boolean) {
        appVisible = v
        if (v) {
            if (mainPlay > 0) {
                return
            }
            mainPlay = System.currentTimeMillis()
        }
    }

    /**
     * Returns the flag last passed to setAppVisible, false before any call.
     */
    @JvmStatic
    fun isAppVisible() = appVisible

    /**
     * Together with setListLoadFinish, bounds the list-load phase checked against 30000 ms in
     * calibrate.
     */
    @JvmStatic
    fun setListLoadStart(v : Long) {
        if (listLoadStart > 0) {
            return
        }
        listLoadStart = v
    }

    @JvmStatic
    fun setListLoadFinish(v : Long) {
        if (listLoadFinish > 0) {
            return
        }
        listLoadFinish = v
    }

    @JvmStatic
    fun setRealPlay(v : Long) {
        if (realPlay > 0) {
            return
        }
        realPlay = v
    }

    /**
     * checkPathStart is also the offset candidate for calibrate codes 2 and 3.
     */
    @JvmStatic
    fun setCheckPathStart(v : Long) {
        if (checkPathStart > 0) {
            return
        }
        checkPathStart = v
    }

    @JvmStatic
    fun setCheckPathFinish(v : Long) {
        if (checkPathFinish > 0) {
            return
        }
        checkPathFinish = v
    }

    /**
     * The four charge timestamps form three consecutive phases, each checked against 10000 ms.
     */
    @JvmStatic
    fun setChargeStart(v : Long) {
        if (chargeStart > 0) {
            return
        }
        chargeStart = v
    }

    @JvmStatic
    fun setChargeEnd(v : Long) {
        if (chargeEnd > 0) {
            return
        }
        chargeEnd = v
    }

    @JvmStatic
    fun setChargeRequest(v : Long) {
        if (chargeRequest > 0) {
            return
        }
        chargeRequest = v
    }

    @JvmStatic
    fun setChargeResponse(v : Long) {
        if (chargeResponse > 0) {
            return
        }
        chargeResponse = v
    }

    /**
     * This pair and the remote pair feed calibrate codes 8 and 9 and are appended as raw
     * timestamps.
     */
    @JvmStatic
    fun setMainServiceConnected(v : Long) {
        if (mainServiceConnected > 0) {
            return
        }
        mainServiceConnected = v
    }

    @JvmStatic
    fun setMainServiceConnect(v : Long) {
        if (mainServiceConnect > 0) {
            return
        }
        mainServiceConnect = v
    }

    @JvmStatic
    fun setRemoteServiceConnected(v : Long) {
        if (remoteServiceConnected > 0) {
            return
        }
        remoteServiceConnected = v
    }

    @JvmStatic
    fun setRemoteServiceConnect(v : Long) {
        if (remoteServiceConnect > 0) {
            return
        }
        remoteServiceConnect = v
    }
}
