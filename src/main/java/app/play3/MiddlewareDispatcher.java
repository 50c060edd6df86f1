/*
 * Routes a Bundle to a handler by its lite.action string and reports whether any handler took it;
 * the class is a singleton reached through instance.
 */
package app.play3;

import android.os.Bundle;

import app.deeplink.PageOperations;
import app.deeplink.SearchDeepLinkHelper;

import cn.zenrevik.autolite.middleware.Middleware;

import logging.Logger2;

public final class MiddlewareDispatcher {
    public static final MiddlewareDispatcher instance = new MiddlewareDispatcher();

    private MiddlewareDispatcher() {
    }

    public final boolean dispatch(Bundle bundle) {
        // A null bundle returns false without logging, unlike a missing or unknown action.
        if (bundle == null) {
            return false;
        }

        String action = bundle.getString("lite.action");
        Logger2.debug("MiddlewareDispatcher", "[dispatch] action: " + action);
        if (action == null) {
            Logger2.error("MiddlewareDispatcher", "[dispatch] not handle");
            return false;
        }
        // Each case returns true right after its handler call. An action matching no case falls
        // out of the switch to the error log and false, for example an action spelled with
        // different letter case.
        switch (action) {
            case "cn.zenrevik.autolite.action.STARTAPP":
                Middleware.INSTANCE.handleEnterBackground(bundle);
                return true;
            case "cn.zenrevik.autolite.action.SEARCH_MUSIC":
                SearchDeepLinkHelper.INSTANCE.searchFromBundle(bundle);
                return true;
            case "cn.zenrevik.autolite.action.vip.PLAY_ALL_MUSIC":
                Middleware.INSTANCE.playMusicList(bundle);
                return true;
            case "cn.zenrevik.autolite.action.RANDOM_PLAY_MUSIC":
                Middleware.INSTANCE.randomPlayMusic();
                return true;
            case "cn.zenrevik.autolite.action.PAGE_OPERATION":
                PageOperations.dispatch(bundle);
                return true;
        }

        Logger2.error("MiddlewareDispatcher", "[dispatch] not handle");
        return false;
    }
}
