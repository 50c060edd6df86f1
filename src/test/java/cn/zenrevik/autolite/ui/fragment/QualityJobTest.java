package cn.zenrevik.autolite.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.app.Service;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config.ConfigManager;
import app.display2.QualityUtils;
import app.guard.EmptyActivityGuard;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.sdk2.SdkInitializer;
import musicservice.MusicServiceStandIn;
import app.navigation.NavControllerProxy;
import app.privacy2.PrivacyPolicyDialog;
import app.privacy2.PrivacyTaskQueue;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.media.KwMediaSessionService;
import cn.zenrevik.autolite.ui.LoginActivity;
import cn.zenrevik.autolite.ui.MainActivity;
import app.ui.list.QualityAdapter2;
import app.ui.list.QualityViewHolder;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.RemoteService;

/** Job 7: the play quality chosen on the quality settings screen, as a free user who is not signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class QualityJobTest {
    private static MusicServiceStandIn standIn;

    @Test
    public void aVipQualityIsRefusedWithTheSignInPromptAndTheFreeQualityStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process has no sign-in screen up (the flag is static and outlives an earlier test).
        EmptyActivityGuard.INSTANCE.setShowing(false);
        hostWhenBound(app, new Intent(app, RemoteService.class), RemoteService.class);
        hostWhenBound(app, new Intent("android.media.browse.MediaBrowserService")
                .setComponent(new ComponentName(app, KwMediaSessionService.class)), KwMediaSessionService.class);
        hostWhenBound(app, new Intent(app, MainService.class), MainService.class);
        if (standIn == null) {
            standIn = MusicServiceStandIn.start(0, MusicServiceStandIn.DEFAULT_APP_KEY);
        }
        ConfigManager.putString("appconfig", "test_host", standIn.testHostJson(), true);
        for (Map.Entry<String, String> entry : MusicServiceStandIn.serverConfig().entrySet()) {
            MultiProcessPrefs.setStringValue("serverconfig", entry.getKey(), entry.getValue(), false);
        }
        // The keys the embedding program hands in: the placeholder id and the secret the stand-in decodes with.
        SdkInitializer.INSTANCE.initSdk("YOUR_APP_ID", MusicServiceStandIn.DEFAULT_APP_KEY, MusicServiceStandIn.DEFAULT_APP_KEY);
        PrivacyPolicyDialog.INSTANCE.onPrivacyDialogAction(null);
        PrivacyTaskQueue.INSTANCE.runPendingTasks();
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> false, 1500);
        NavControllerProxy.navigateTo(QualitySettingFragment.class, null, null);
        assertTrue(runUntil(() -> NavControllerProxy.findFragment(QualitySettingFragment.class) != null, 3000));
        RecyclerView qualities = NavControllerProxy.findFragment(QualitySettingFragment.class).requireView().findViewById(R.id.rv_quality);
        closeSignIn(app);
        int free = QualityUtils.INSTANCE.getCurrentQuality();
        assertFalse(MusicQuality.values()[free].isVipQuality());
        clickQuality(qualities, MusicQuality.LOSSLESS);
        runUntil(() -> false, 500);
        assertEquals(free, QualityUtils.INSTANCE.getCurrentQuality());
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), prompt.getComponent().getClassName());
    }

    /** Taps the row of the quality, as the list binds it. */
    private static void clickQuality(RecyclerView list, MusicQuality quality) {
        QualityAdapter2 adapter = (QualityAdapter2) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getBitrate() == quality.ordinal()) {
                QualityViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                row.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no item for " + quality);
    }

    /** The user closes each sign-in screen the app opened (at start, with sign-in required to play). */
    private static void closeSignIn(Application app) {
        for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (LoginActivity.class.getName().equals(opened.getComponent().getClassName())) {
                Robolectric.buildActivity(LoginActivity.class, opened).setup().pause().stop().destroy();
            }
        }
    }

    /** The system's part: the service is created when the app first uses its binder. */
    private static void hostWhenBound(Application app, Intent intent, Class<? extends Service> type) {
        IBinder binder = new Binder() {
            private IBinder bound;

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                if (bound == null) {
                    bound = Robolectric.buildService(type, intent).create().get().onBind(intent);
                }
                return bound.queryLocalInterface(descriptor);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    private static boolean runUntil(BooleanSupplier done, long millis) {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }
}
