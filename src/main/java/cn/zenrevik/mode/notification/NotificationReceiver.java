/*
 * Handles notification broadcasts by action string: previous track, next track, play/pause toggle,
 * and exiting the app. PlayerManager.init() runs on every broadcast before the action is
 * dispatched.
 */
package cn.zenrevik.mode.notification;

import player.PlayerManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.application.App;
import cn.zenrevik.autolite.media.KwCarPlay;
import cn.zenrevik.autolite.playcontrol.KwPlayController;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import logging.Logger2;

/**
 * 接受来自Notification的广播
 *
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PlayerManager.init();
        // Actions not listed here are ignored.
        switch (action) {
            case "kuwo.musichd_car.pre":
                // Each player command first sets the play source to TOUCHSCREEN, then passes that
                // same source's value or toggles playback.
                KwCarPlay.INSTANCE.setPlayFrom(PlayFrom.TOUCHSCREEN);
                KwPlayController.INSTANCE.playPreviousFrom(PlayFrom.TOUCHSCREEN.getValue());
                break;
            case "kuwo.musichd_car.next":
                KwCarPlay.INSTANCE.setPlayFrom(PlayFrom.TOUCHSCREEN);
                KwPlayController.INSTANCE.playNext(PlayFrom.TOUCHSCREEN.getValue());
                break;
            case "kuwo.musichd_car.playing":
                KwCarPlay.INSTANCE.setPlayFrom(PlayFrom.TOUCHSCREEN);
                KwPlayController.INSTANCE.togglePlayPause(true);
                break;
            case "kuwo.musichd_car.exitapp":
                Logger2.info("NotificationReceiver", " m:onReceive action:exitApp");
                App.getInstance().exitApp();
                break;
        }
    }
}
