package api.facade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.model.ResponseResult;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.privacy2.PrivacyPolicyDialog;
import app.privacy2.PrivacyTaskQueue;
import app.state.CommonUiState;
import cn.zenrevik.autolite.media.KwMediaSessionService;
import cn.zenrevik.base.util.AppCredentials;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.PlayService;
import cn.zenrevik.service.remote.RemoteService;
import handle.RequestHandle;
import musicservice.MusicServiceStandIn;

/**
 * The network job tests' start, after Robolectric has created the manifest's Application: the
 * music-service stand-in (one per test JVM, as the app keeps its host table for the process), the
 * settings that point the app at it (test_host, server config, the app id and key the head unit
 * hands in), the app's services as Android would bind them, and the user's consent through the
 * app's own agree call, which runs the start-up that waited for it.
 */
public final class StandInApp {
    private static MusicServiceStandIn standIn;

    public static MusicServiceStandIn start() throws IOException {
        if (standIn == null) {
            standIn = MusicServiceStandIn.start(0, MusicServiceStandIn.DEFAULT_APP_KEY);
        }
        MultiProcessPrefs.setStringValue("appconfig", "test_host", standIn.testHostJson(), false);
        for (Map.Entry<String, String> entry : MusicServiceStandIn.serverConfig().entrySet()) {
            MultiProcessPrefs.setStringValue("serverconfig", entry.getKey(), entry.getValue(), false);
        }
        AppCredentials.setAppId("1");
        AppCredentials.setAppKey(MusicServiceStandIn.DEFAULT_APP_KEY);
        for (Class<? extends Service> type : java.util.List.of(MainService.class, RemoteService.class, PlayService.class, KwMediaSessionService.class)) {
            Application app = RuntimeEnvironment.getApplication();
            ComponentName name = new ComponentName(app, type);
            Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(name);
            Service service = Robolectric.buildService(type, bind).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(bind));
        }
        PrivacyPolicyDialog.INSTANCE.onPrivacyDialogAction(null);
        PrivacyTaskQueue.INSTANCE.runPendingTasks();
        return standIn;
    }

    /** Runs one KwApiV2 call and lets the main looper run until its result arrives. */
    public static <T> ResponseResult<T> await(Function<ApiCallback<T>, RequestHandle> call) {
        AtomicReference<ResponseResult<T>> result = new AtomicReference<>();
        call.apply(result::set);
        runUntil(() -> result.get() != null);
        return result.get();
    }

    /** Collects a view model's UI state, as its screen does, until a load has ended in data or an error. */
    public static <T> CommonUiState<T> settle(ViewModel owner, StateFlow<CommonUiState<T>> state) {
        FlowKt.launchIn(state, ViewModelKt.getViewModelScope(owner));
        runUntil(() -> !state.getValue().isLoading() && (state.getValue().getData() != null || state.getValue().getError() != null));
        return state.getValue();
    }

    /** Lets the main looper and the app's threads run until done says so (10 s at most). */
    public static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
