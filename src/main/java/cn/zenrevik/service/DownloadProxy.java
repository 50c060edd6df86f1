/*
 * Routes download requests to DownloadChecker groups: DOWNMV and VIDEO types go to the MV group,
 * every other type to the MUSIC group. downloadMusic hands its work to EventBus together with the
 * handler given at construction, while cancelDownload and isDownloaded call DownloadChecker
 * directly. Nested enums name download groups, download types and quality levels.
 */
package cn.zenrevik.service;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.DownloadChecker;
import events.EventBus;
import events.ThreadMessageHandler;

public final class DownloadProxy {
    private ThreadMessageHandler taskRunner;

    /**
     * The handler's thread holder is kept so downloadMusic can pass its handler to EventBus.
     */
    protected DownloadProxy(ThreadMessageHandler handler) {
        this.taskRunner = handler;
    }

    public int startDownload(final Music music, DownType downType, MusicQuality q, AIDLDownloadDelegate delegate, Handler myHandler) {
        if (downType == DownType.DOWNMV || downType == DownType.VIDEO) {
            return DownloadChecker.forGroup(DownGroup.MV).startDownload(music, downType, q, delegate, myHandler);
        }
        return DownloadChecker.forGroup(DownGroup.MUSIC).startDownload(music, downType, q, delegate, myHandler);
    }

    public void downloadMusic(final Music music) {
        EventBus.getInstance().registerOnHandler(this.taskRunner.getHandler(), new EventBus.Callback() {
            @Override
            public void call() {
                DownloadChecker.downloadMusic(music);
            }
        });
    }

    public void cancelDownload(int id) {
        DownloadChecker.cancelDownload(id);
    }

    public boolean isDownloaded(Music music, MusicQuality q) {
        return DownloadChecker.isDownloaded(music, q);
    }

    public enum DownGroup {
        MUSIC,
        GAME,
        APP,
        MV,
        CHANGTING
    }

    public enum DownType {
        MIN,
        PREFETCH,
        SONG,
        DOWNMV,
        VIDEO,
        FILE,
        PLAY,
        RADIO,
        TYPE_2496,
        TYPE_51VOICE,
        MAX;

        /**
         * Maps an ordinal back to a type, but only for PREFETCH, SONG, DOWNMV, FILE, PLAY, RADIO
         * and TYPE_2496; any other code, such as 0 for MIN, 4 for VIDEO, 9 for TYPE_51VOICE or
         * anything out of range, yields null, so callers must handle null.
         */
        public static DownType fromCode(int code) {
            if (code == PREFETCH.ordinal()) {
                return PREFETCH;
            }
            if (code == SONG.ordinal()) {
                return SONG;
            }
            if (code == DOWNMV.ordinal()) {
                return DOWNMV;
            }
            if (code == FILE.ordinal()) {
                return FILE;
            }
            if (code == PLAY.ordinal()) {
                return PLAY;
            }
            if (code == RADIO.ordinal()) {
                return RADIO;
            }
            if (code == TYPE_2496.ordinal()) {
                return TYPE_2496;
            }
            return null;
        }
    }

    public enum Quality {
        Q_AUTO,
        Q_LOW,
        Q_HIGH,
        Q_PERFECT,
        Q_LOSSLESS,
        Q_HIRES,
        Q_AR501,
        Q_DB,
        Q_ZPGA501,
        Q_ZPLY,
        Q_BCMS,
        Q_MV_LOW,
        Q_MV_HIGH,
        Q_MV_HD,
        Q_MV_SD,
        Q_MV_BD;

        /**
         * Buckets a bitrate by upper bounds checked in ascending order: up to 96 is Q_LOW, 97 to
         * 128 Q_HIGH, 129 to 999 Q_PERFECT, 1000 to 4000 Q_LOSSLESS, and above that Q_HIRES; for
         * example 320 gives Q_PERFECT and zero or negative values give Q_LOW. Q_AUTO and the MV
         * constants are never returned.
         */
        public static Quality fromBitrate(int bitrate) {
            if (bitrate <= 96) {
                return Q_LOW;
            }
            if (bitrate <= 128) {
                return Q_HIGH;
            }
            if (bitrate <= 999) {
                return Q_PERFECT;
            }
            if (bitrate <= 4000) {
                return Q_LOSSLESS;
            }
            return Q_HIRES;
        }
    }
}
