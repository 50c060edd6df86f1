package app.userinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.user.UserInfoHelper;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.util.AppActivityManager;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.pay.PayJsInterface;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import com.zenrevik.h5.ui.WebPayActivity;
import player.PlayerManager;

/**
 * The user and charge job tests' start: the app's host (AppHost: stand-in, keys, services), consent
 * through the app's own agree call (the start-up tasks run), then the app from its launcher up to
 * the main screen. And the host's part of the sign-in page, whose script Robolectric's web view
 * does not run.
 */
public final class UserTestHost {
    private static final Pattern PAGE_CALL = Pattern.compile("jsCallNative\\('(.*?)'\\)");

    private UserTestHost() {
    }

    /** Starts the app up to its main screen, which it returns. */
    public static Activity start() throws IOException {
        AppHost.start();
        AppHost.agree();
        AppHost.launch();
        return AppHost.next();
    }

    /** Opens Mine from the main screen's tab bar, as the user taps it. */
    public static void openMine(Activity main) {
        main.findViewById(R.id.homeMineImg).performClick();
        AppHost.run(1000);
    }

    /** Taps the view as the user does and returns the dialog that the tap showed. */
    public static Dialog tapForDialog(View view) {
        view.performClick();
        AppHost.run(500);
        return ShadowDialog.getLatestDialog();
    }

    /** Signs in on the sign-in dialog that the app shows over its top screen, as the user scans its code. */
    public static void signIn() throws IOException {
        DialogUtils.INSTANCE.showLoginDialog(AppActivityManager.Companion.getInstance().getTopActivity(true));
        AppHost.run(500);
        scanQrPage(ShadowDialog.getLatestDialog().findViewById(R.id.kw_web_view));
        if (!AppHost.runUntil(60000, UserInfoHelper::isLoginPending)) {
            throw new IllegalStateException("the scanned session did not sign in");
        }
        // The user's own lists then replace the device's ("I like" among them), as the list manager loads them.
        if (!AppHost.runUntil(60000, () -> PlayerManager.getListMgr().getMusicListByName(ListType.LIST_MY_FAVORITE.getListName()) instanceof MusicListInner
                && ((MusicListInner) PlayerManager.getListMgr().getMusicListByName(ListType.LIST_MY_FAVORITE.getListName())).getUid() != 0)) {
            throw new IllegalStateException("the user's lists did not load");
        }
    }

    /**
     * The sign-in page that the web view was given, loaded as a browser does, and its script's one
     * call into the app (the session the phone confirmed) made through the page's interface.
     */
    public static void scanQrPage(WebView web) throws IOException {
        ((PayJsInterface) shadowOf(web).getJavascriptInterface("KuwoInterface")).jsCallNative(pageCall(shadowOf(web).getLastLoadedUrl()));
    }

    /** The argument of the page's call into the app. */
    public static String pageCall(String url) throws IOException {
        Matcher call = PAGE_CALL.matcher(page(url));
        if (!call.find()) {
            throw new IllegalStateException("no call into the app on " + url);
        }
        return call.group(1);
    }

    /** The page at the address, as a browser loads it. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The pay page that the screen loaded, as a browser loads it (the screen keeps its address:
     * Robolectric's web view keeps only the last one it was given, the app's later calls into the
     * page's script).
     */
    public static String shownPage(WebPayActivity screen) throws IOException {
        return page(screen.getUrl());
    }

    /** Starts the screen of that class that the app asked for last, passing over the others it asked for. */
    public static Activity started(Class<? extends Activity> type) {
        Intent asked = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                asked = next;
            }
        }
        if (asked == null) {
            throw new IllegalStateException("the app did not open " + type.getSimpleName());
        }
        Activity screen = Robolectric.buildActivity(type, asked).setup().get();
        AppHost.run(500);
        return screen;
    }
}
