package cn.zenrevik.autolite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;
import androidx.startup.InitializationProvider;

import app.prefs.multiprocess.MultiProcessPrefs;
import app.privacy2.PrivacyPolicyDialog;
import app.privacy2.PrivacyTaskQueue;
import app.sdk2.SdkInitializer;
import cn.zenrevik.autolite.media.KwMediaSessionService;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.PlayService;
import cn.zenrevik.service.remote.RemoteService;
import musicservice.MusicServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run on this machine, for the launcher and every test that starts the app:
 * the music-service stand-in (one per JVM, as the app keeps its host table for the process) with
 * the app's "test_host" override and server config in the preferences the app reads them from, the
 * keys the embedding program hands in (the placeholder id and the secret the stand-in decodes
 * with); and what Android does for the app's services: each is created when the app first starts
 * or binds it, its binder goes to the binding and each start command is delivered.
 */
public final class AppHost {
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Map<String, IBinder> binders = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static MusicServiceStandIn standIn;

    private AppHost() {
    }

    public static MusicServiceStandIn start() throws IOException {
        if (standIn == null) {
            standIn = MusicServiceStandIn.start(0, MusicServiceStandIn.DEFAULT_APP_KEY);
        }
        MultiProcessPrefs.setStringValue("appconfig", "test_host", standIn.testHostJson(), false);
        for (Map.Entry<String, String> entry : MusicServiceStandIn.serverConfig().entrySet()) {
            MultiProcessPrefs.setStringValue("serverconfig", entry.getKey(), entry.getValue(), false);
        }
        SdkInitializer.INSTANCE.initSdk("YOUR_APP_ID", MusicServiceStandIn.DEFAULT_APP_KEY, MusicServiceStandIn.DEFAULT_APP_KEY);
        services.clear();
        binders.clear();
        activities.clear();
        Application app = RuntimeEnvironment.getApplication();
        host(new Intent(app, MainService.class));
        host(new Intent(app, RemoteService.class));
        host(new Intent(app, PlayService.class));
        host(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setClass(app, KwMediaSessionService.class));
        return standIn;
    }

    /** Bindings with this intent get the service's binder, the service created on first use. */
    private static void host(Intent binding) {
        String name = binding.getComponent().getClassName();
        IBinder binder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (proxy, method, args) -> method.invoke(method.getDeclaringClass() == Object.class ? name
                        : binder(name, binding), args));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(binding, binding.getComponent(), binder);
    }

    private static IBinder binder(String name, Intent binding) {
        if (!binders.containsKey(name)) {
            binders.put(name, service(name).get().onBind(binding));
        }
        return binders.get(name);
    }

    private static ServiceController<? extends Service> service(String name) {
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
            controller.create();
        }
        return controller;
    }

    /** The user's consent through the app's own agree call: the start-up that waited for it runs. */
    public static void agree() {
        PrivacyPolicyDialog.INSTANCE.onPrivacyDialogAction(null);
        PrivacyTaskQueue.INSTANCE.runPendingTasks();
    }

    /** Starts the launcher activity, as the home screen does, and lets it show what it shows at first. */
    public static Activity launch() {
        return launch(null);
    }

    /**
     * Starts the app as launch does, or, given a link, as another program opens it (a car's voice
     * command or widget): the activity that takes the app's links from outside, with the link.
     */
    public static Activity launch(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        Activity activity = startActivity(intent);
        // The welcome screen asks for consent once it is laid out, or at the latest after 1.5 s.
        run(2000);
        return activity;
    }

    /** The showing privacy dialog, answered as the user taps: agree or decline. */
    public static void answerPrivacy(boolean agree) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Application app = RuntimeEnvironment.getApplication();
        dialog.findViewById(app.getResources().getIdentifier(agree ? "button_right" : "button_left", "id", app.getPackageName())).performClick();
        run(1500);
    }

    /** Creates, starts and resumes the activity that the app started last (null if none). */
    public static Activity next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Activity activity = startActivity(next);
        run(2000);
        return activity;
    }

    private static Activity startActivity(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            activities.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the manifest's start-up provider (androidx.startup), as Android does when the process
     * starts: it starts the process lifecycle that the app tells foreground from background by.
     * Without it the app counts itself in the background.
     */
    public static void startProcessLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    }

    /** The showing dialog of the type, if one is (the app may show others over it). */
    public static Dialog showing(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The user leaves the app: each of its screens is closed, the process stays. */
    public static void leave() {
        for (ActivityController<? extends Activity> controller : activities) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        activities.clear();
        run(500);
    }

    /** Lets the main thread and the app's background work run for the given time, delivering start commands. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run as run does, for up to millis, until done says so. */
    public static boolean runUntil(long millis, BooleanSupplier done) {
        for (long t = 0; t <= millis; t += 20) {
            step(20);
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static void step(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null) {
                service(started.getComponent().getClassName()).withIntent(started).startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
