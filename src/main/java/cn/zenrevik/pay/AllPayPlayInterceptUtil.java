/*
 * Decides when to pop the VIP payment web page during playback. Counts of plays, pages shown and
 * plays made while backgrounded are kept in static fields shared by the singleton instance.
 * countPlay is called on each play, and tryShowVipIntercept then checks the remote
 * InterceptConfig: a frequency, a cap on shows, and foreground state. Showing the page resets the
 * play counters.
 */
package cn.zenrevik.pay;

import player.PlayerManager;

import app.allpay.AllPayClick;
import app.allpay.InterceptConfig;

import app.stats3.StatReporter;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppActivityManager;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import events.EventBus;

import logging.Logger2;

public final class AllPayPlayInterceptUtil {
    public static final AllPayPlayInterceptUtil instance = new AllPayPlayInterceptUtil();
    //当前app是否在前台运行
    private static boolean foreground;
    //当前是否是自动播放
    private static boolean autoPlay;
    //当前播放次数
    private static int playNum;
    //展示h5次数
    private static int webShowNum;
    //记录后台播放数
    private static int backPlayNum;
    private static final String TAG = "AllPayPlayInterceptUtil";

    static {
        // Seeded once at class load; setForeground keeps the value current afterwards.
        foreground = AppActivityManager.Companion.getInstance().isInForeground();
    }

    private AllPayPlayInterceptUtil() {
    }

    /**
     * 计数播放次数
     */
    public final void countPlay(Music music) {
        if (music == null) {
            return;
        }
        // Fluent-playable songs, red songs and isStar == 1 items are not counted.
        if (music.canPlayFluent()) {
            Logger2.i(TAG, "播放拦截拦截播放免费歌曲");
            return;
        }
        if (music.redSong) {
            Logger2.i(TAG, "播放拦截拦截播放红歌");
            return;
        }
        if (music.isStar == 1) {
            Logger2.i(TAG, "播放拦截长音频");
            return;
        }

        autoPlay = PlayerManager.getInstance().getPlayFrom() == PlayFrom.AUTOPLAY;
        playNum += 1;
        if (!foreground) {
            // While in the background, backPlayNum follows playNum. It therefore holds the play
            // count reached at the last backgrounded play.
            backPlayNum = playNum;
        }
        Logger2.i(TAG, "播放次数增加 playNum:" + playNum + ",autoPlay" + autoPlay + ",backPlayNum:" + backPlayNum);
    }

    public final void addWebShowNum() {
        webShowNum += 1;
        Logger2.i(TAG, "addWebShowNum webShowNum:" + webShowNum);
    }

    private final void showInterceptWeb(InterceptConfig interceptConfig, String from) {
        Logger2.i(TAG, "relaShowWeb src:" + from);
        int hideTime = 0;
        // Counters are reset before the click is checked, so a missing click still restarts the
        // count.
        playNum = 0;
        backPlayNum = 0;
        AllPayClick click;
        // The config gives a separate click for auto-played tracks, picked by the autoPlay flag
        // from the last counted play.
        if (autoPlay) {
            click = interceptConfig.getAutoClick();
        } else {
            click = interceptConfig.getClick();
        }
        if (interceptConfig.getAutoHide()) {
            hideTime = interceptConfig.getHideTime();
        }
        if (click != null) {
            addWebShowNum();
            WebPayUtils.INSTANCE.handlePayClick(click, KwH5Config.FromSrc.PAY_MODE_PLAY_INTERCEPT);
            StatReporter.INSTANCE.logPopupElem("intercept");
            if (hideTime > 0) {
                // Registers a PlayInterceptCallback with hideTime; its timeout closes the pay page
                // again.
                EventBus.getInstance().subscribeWithCode(hideTime, new PlayInterceptCallback());
            }
        }
    }

    public final void tryShowVipIntercept() {
        AllPayConfigUtils allPayConfigUtils = AllPayConfigUtils.INSTANCE;
        InterceptConfig userPayExtra = allPayConfigUtils.getUserPayExtra();
        if (userPayExtra != null) {
            int maxShowNum = userPayExtra.getMaxShowNum();
            int frequency = userPayExtra.getFrequency();
            // With frequency 3, plays 3, 6 and 9 satisfy the frequency.
            boolean canShowByFrequency = NumberUtils.safeModInt(playNum, frequency) == 0;
            Logger2.i(TAG, "openVip maxShowNum:" + maxShowNum + ",frequency:" + frequency + ",canShowByFrequency:" + canShowByFrequency + ",playNum:" + playNum + ",webShowNum:" + webShowNum + ",backPlayNum：" + backPlayNum);
            if (frequency == 0) {
                Logger2.i(TAG, "频次是0");
                return;
            }
            if (maxShowNum > 0) {
                // A maxShowNum of 0 or less means no cap; otherwise showing stops once webShowNum
                // reaches it.
                if (webShowNum > maxShowNum - 1) {
                    Logger2.i(TAG, "拦截超过最大展示次数");
                    return;
                }
            }
            if (!foreground) {
                Logger2.i(TAG, "非前台拦截");
                return;
            }

            //满足频次
            if (canShowByFrequency) {
                if (backPlayNum > 0) {
                    // Example with frequency 3: five background plays set backPlayNum to 5. The
                    // sixth play, in the foreground, has 6 % 3 == 0, 6 > 5 and 5 > 3, so the page
                    // is shown.
                    if (playNum > backPlayNum && backPlayNum > frequency) {
                        //满足频次 && 后台播放次数大于频次 且 播放次数超过后台播放次数
                        showInterceptWeb(userPayExtra, "frequency");
                    } else {
                        Logger2.e(TAG, "满足频次了，但是后台播放次数小于等于频次 需要等切歌才能展示");
                    }
                } else {
                    showInterceptWeb(userPayExtra, "frequency");
                }
            } else {
                //不满足频次
                if (backPlayNum > 0) {
                    if (backPlayNum > frequency) {
                        // Example with frequency 3 and backPlayNum 4: play 5 is off-frequency, but
                        // 5 - 4 == 1, so the page shows on the first foreground play.
                        if (playNum - backPlayNum == 1) {
                            showInterceptWeb(userPayExtra, "showNext1");
                        }
                    } else {
                        //后台播放次数没超过频次
                        if (playNum - backPlayNum == 2) {
                            // Example with frequency 3 and backPlayNum 2: play 4 is off-frequency,
                            // and 4 - 2 == 2, so the page shows on the second foreground play.
                            showInterceptWeb(userPayExtra, "showNext2");
                        }
                    }
                } else {//不满足频次，且后台播放次数为0
                    Logger2.i(TAG, "后台播放次数为0");
                }
            }
        }
    }

    public final void resetPlayNum() {
        // backPlayNum is left untouched here, unlike in showInterceptWeb.
        playNum = 0;
        webShowNum = 0;
        Logger2.i(TAG, "addWebShowNum resetPlayNum");
    }

    public final void setForeground(boolean foreground) {
        AllPayPlayInterceptUtil.foreground = foreground;
    }


}
