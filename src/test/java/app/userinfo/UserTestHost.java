package app.userinfo;

import java.io.IOException;

import cn.zenrevik.autolite.AppHost;

/**
 * The user and charge job tests' start: the app's host (AppHost: stand-in, keys, services), consent
 * through the app's own agree call (the start-up tasks run), then the app from its launcher up to
 * the main screen.
 */
public final class UserTestHost {

    private UserTestHost() {
    }

    public static void start() throws IOException {
        AppHost.start();
        AppHost.agree();
        AppHost.launch();
        AppHost.next();
    }
}
