/*
 * Gives static access to three services. The chapter download API is built lazily and only once,
 * while the player controller and media config come from their own getInstance methods.
 */
package app.service;

import app.download.ChapterDownloadApi;
import app.download.ChapterDownloadManager;
import app.media.MediaConfig;
import app.media.MediaConfigManager;
import app.play.BookPlayback;
import app.play.PlayHelper;

public class ServiceLocator {

    private static volatile ChapterDownloadApi sService;
    private static Object sLock = new Object();

    public static ChapterDownloadApi getService() {
        if (sService == null) {
            synchronized (sLock) {
                if (sService == null) {
                    // init() runs before the manager is published to the volatile field, so the
                    // unlocked check never hands out an uninitialised manager.
                    ChapterDownloadApi service = new ChapterDownloadManager();
                    service.init();
                    sService = service;
                }
            }
        }
        return sService;
    }

    public static BookPlayback getPlayerController() {
        return PlayHelper.getInstance();
    }

    public static MediaConfig getMediaConfig() {
        return MediaConfigManager.getInstance();
    }
}
