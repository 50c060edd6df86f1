package api.facade;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlow;

import app.model.ResponseResult;
import app.state.CommonUiState;
import cn.zenrevik.autolite.AppHost;
import handle.RequestHandle;
import musicservice.MusicServiceStandIn;

/**
 * The network job tests' start, after Robolectric has created the manifest's Application: the
 * app's host (AppHost: the music-service stand-in and the settings that point the app at it, the
 * keys the head unit hands in, the app's services as Android would bind them), and the user's
 * consent through the app's own agree call, which runs the start-up that waited for it.
 */
public final class StandInApp {

    public static MusicServiceStandIn start() throws IOException {
        MusicServiceStandIn standIn = AppHost.start();
        AppHost.agree();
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

    /** Lets the app run until done says so (10 s at most). */
    public static void runUntil(BooleanSupplier done) {
        AppHost.runUntil(10000, done);
    }
}
