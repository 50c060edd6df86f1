package cn.zenrevik.autolite.media;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.media.session.MediaSessionCompat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.playback2.PlaybackTestSupport;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.service.MainService;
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

    /**
     * Starts the app's process as a head unit does, with no screen shown (the user agreed on an
     * earlier run; playing allowed to a logged-out user), until its play service and media session are up.
     */
    public static void startWithoutScreen() throws IOException {
        PlaybackTestSupport.start();
        if (!AppHost.runUntil(30000, () -> MainService.isRemoteConnected() && KwMediaSessionService.Companion.getService() != null)) {
            throw new AssertionError("the play service or the media session never started");
        }
    }

    /**
     * The callback the app set on its media session. Robolectric has no system session service,
     * so a car's command is handed to it as that service does.
     */
    public static MediaSessionCompat.Callback session() throws ReflectiveOperationException {
        Field registered = KwMediaSessionService.class.getDeclaredField("callback");
        registered.setAccessible(true);
        return (MediaSessionCompat.Callback) registered.get(KwMediaSessionService.Companion.getService());
    }

    /**
     * The car's broadcast that plays the stand-in's song list 502 ("Quiet Evening": 1003 and 1007
     * free, then 1011 for VIP only) from its first song; returns once that plays.
     */
    public static void playSongList() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.zenrevik.kwmusicauto.action.lite.carplay")
                .putExtra("lite.action", "cn.zenrevik.autolite.action.PLAY_MUSIC_BY_TYPE").putExtra("type", 1).putExtra("id", 502L));
        if (!AppHost.runUntil(30000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING
                && PlayerManager.getPlayControl().getCurrentMusic().rid == 1003)) {
            throw new AssertionError("the car's song list never played: " + PlayerManager.getPlayControl().getStatus());
        }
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
