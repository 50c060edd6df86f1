package cn.zenrevik.autolite.media;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/**
 * A car head unit with the app on it, for the car-side jobs: a mounted storage card, the app's host
 * (AppHost: music-service stand-in, keys, the app's services), the app started and agreed to as a
 * user does; then deep links handed to the running app and
 * the player-status broadcasts a car hears.
 */
public final class CarHost {

    private CarHost() {
    }

    /** Starts the app up to its main screen, which it returns. */
    public static MainActivity start() throws IOException {
        return start(null);
    }

    /** Starts the app cold from the link (see AppHost.launch) up to its main screen, which it returns. */
    public static MainActivity start(String link) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.start();
        AppHost.launch(link);
        AppHost.answerPrivacy(true);
        return (MainActivity) AppHost.next();
    }

    /** Hands a deep link to the running app, as its launcher screen forwards one from outside. */
    public static void openDeepLink(MainActivity app, String link) {
        app.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Plays the free catalogue songs 1001, 1003, 1004 as a car's play-by-ids deep link asks, until
     * the first one has started (paused at once while the app's play-needs-login setting is on).
     */
    public static void playQueue(MainActivity app) {
        openDeepLink(app, "kwautolite://action?t=9001&ids=1001,1003,1004");
        if (!AppHost.runUntil(30000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING
                || PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PAUSE)) {
            throw new AssertionError("the queue never started: " + PlayerManager.getPlayControl().getStatus());
        }
    }

    /** How many broadcasts the app has sent so far: a mark for {@link #carSaw}. */
    public static int mark() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
    }

    /**
     * What a car hears of the player since mark: the app's player-status broadcasts, each as
     * "rid:status" (1 playing, 3 paused, 4 stopped).
     */
    public static List<String> carSaw(int mark) {
        List<String> heard = new ArrayList<>();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent.subList(mark, sent.size())) {
            if ("cn.zenrevik.autolite.action.PLAYER_STATUS".equals(intent.getAction())) {
                heard.add(intent.getLongExtra("play_music_rid", 0) + ":" + intent.getIntExtra("PLAYERSTATUS", -1));
            }
        }
        return heard;
    }
}
