package app.playback2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.media.MediaBrowserServiceCompat;

import app.config.ConfigManager;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.privacy2.PrivacyPolicyDialog;
import app.privacy2.PrivacyTaskQueue;
import app.sdk2.SdkInitializer;
import app.navigation.NavControllerProxy;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.media.KwMediaSessionService;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment;
import cn.zenrevik.autolite.ui.fragment.RankingListFragment;
import cn.zenrevik.autolite.util.PreferenceUtil;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.PlayService;
import cn.zenrevik.service.remote.RemoteService;
import cn.zenrevik.service.PlayProxy;
import musicservice.MusicServiceStandIn;
import player.PlayerManager;

/**
 * The playback job tests' host: the music-service stand-in (one per test JVM, as the app keeps its
 * host table for the process) with the app's settings pointed at it, the user's consent through the
 * app's own agree call, and the system's part for the play services: each service the app starts
 * or binds is created and answers with its own binder.
 */
public final class PlaybackTestSupport {
    private static MusicServiceStandIn standIn;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private PlaybackTestSupport() {
    }

    /** Points the app at the stand-in, agrees to the privacy policy and hosts the play services. */
    public static MusicServiceStandIn start() throws IOException {
        if (standIn == null) {
            standIn = MusicServiceStandIn.start(0, MusicServiceStandIn.DEFAULT_APP_KEY);
        }
        ConfigManager.putString("appconfig", "test_host", standIn.testHostJson(), true);
        for (Map.Entry<String, String> entry : MusicServiceStandIn.serverConfig().entrySet()) {
            MultiProcessPrefs.setStringValue("serverconfig", entry.getKey(), entry.getValue(), false);
        }
        // The keys the embedding program hands in: the placeholder id and the secret the stand-in decodes with.
        SdkInitializer.INSTANCE.initSdk("YOUR_APP_ID", MusicServiceStandIn.DEFAULT_APP_KEY, MusicServiceStandIn.DEFAULT_APP_KEY);
        // The service's setting item "playForceLogin" off, as the settings view model applies it:
        // a logged-out user may play (the default, on, pauses each start until a login).
        PreferenceUtil.INSTANCE.setPlayForceLoginState(1);
        // The device: storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Start-up runs once the user agrees; the services it binds are created after it, as the
        // system would, and answer each bind with their own binder.
        PrivacyPolicyDialog.INSTANCE.onPrivacyDialogAction(null);
        PrivacyTaskQueue.INSTANCE.runPendingTasks();
        services.clear();
        host(MainService.class, null);
        host(RemoteService.class, null);
        host(PlayService.class, null);
        host(KwMediaSessionService.class, MediaBrowserServiceCompat.SERVICE_INTERFACE);
        return standIn;
    }

    private static void host(Class<? extends Service> type, String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setComponent(new ComponentName(app, type));
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
        // onCreate without running the main looper: the binds that start-up posted wait for the binder.
        controller.get().onCreate();
        services.put(type.getName(), controller);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), controller.get().onBind(intent));
    }

    /**
     * Lets the main looper and the app's threads run for up to millis, until done says so; the
     * services the app starts meanwhile get their start command.
     */
    public static boolean runUntil(long millis, BooleanSupplier done) {
        Application app = RuntimeEnvironment.getApplication();
        // Screen frames come as the clock goes: an endless animation, such as the play bar's
        // turning cover, would otherwise run the clock on while the looper idles.
        ShadowChoreographer.setPaused(true);
        for (long t = 0; t <= millis; t += 20) {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                ServiceController<? extends Service> controller = started.getComponent() == null ? null
                        : services.get(started.getComponent().getClassName());
                if (controller != null) {
                    controller.withIntent(started).startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /**
     * The user's way to music: the main screen, the billboard list, a tap on its first song (free
     * in the stand-in's catalogue), until it plays; then the play bar's cover opens the now-playing
     * screen. Returns that screen's view; the list's songs are the queue.
     */
    public static View playBillboardAndOpenNowPlaying() throws IOException {
        start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(3000, () -> false);
        NavControllerProxy.INSTANCE.navigateTo(RankingListFragment.class, null, null);
        runUntil(5000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof RankingListFragment);
        RecyclerView rows = NavControllerProxy.INSTANCE.getTopFragment().requireView().findViewById(R.id.fragment_activity_rv_commontab);
        runUntil(5000, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 3);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1280, 3000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        runUntil(30000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
        View bar = activity.findViewById(R.id.location_play_bar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        runUntil(3000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof NowPlayingFragment);
        runUntil(500, () -> false);
        return NavControllerProxy.INSTANCE.getTopFragment().requireView();
    }
}
