package app.misc;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.LoopTimer;
import cn.zenrevik.base.util.NetworkStateUtil;

import events.EventBus;
import events.EventKind;

import app.listener2.NoOpPlayerListener;

import logging.Logger2;

public class CopyrightChecker implements LoopTimer.TimerListener {
    /**
     * Built eagerly when the class loads, so the player listener is registered as soon as the
     * class is first used.
     */
    private static final CopyrightChecker instance = new CopyrightChecker();

    private LoopTimer timer = null;
    private int count = 0;
    private NoOpPlayerListener listener = null;

    public CopyrightChecker() {
        listener = new NoOpPlayerListener() {

            @Override
            public void onStateChanged(boolean isPlaying, boolean isPause) {
                checkLocation();
            }

        };
        EventBus.getInstance().addListener(EventKind.PLAYER_STATE, listener);
    }

    /**
     * Returns whether the network was up; true means a lookup was started, not that it has
     * finished.
     */
    public boolean checkLocation() {
        boolean isAvalible = NetworkStateUtil.isNetworkAvailable();
        Logger2.debug("CopyRightUtils", "检查所在位置 isAvalible: " + isAvalible);
        if (isAvalible) {
            CopyrightInfo.checkCopyright();
        }
        return isAvalible;
    }

    /**
     * True whenever the device is initialized; otherwise true only when the stored location code
     * is empty or parses to 1 or less.
     */
    public boolean isOverseaAllowed() {
        if (DeviceUtils.isInitialized()) {
            return true;
        }
        return OverseaCopyrightUtil.isCodeInvalid();
    }

    public void startCheckTimer() {
        if (timer == null) {
            timer = new LoopTimer(this);
        }
        // 600000 ms is a ten-minute period; repeat calls reuse the existing timer object instead
        // of creating another.
        timer.start(600000);
    }

    public static CopyrightChecker getInstance() {
        return instance;
    }

    public String getClientArea() {
        return CopyrightInfo.clientArea;
    }

    public String getClientIp() {
        return CopyrightInfo.clientIp;
    }

    @Override
    public void onTimer(LoopTimer timer) {
        checkLocation();
    }
}
