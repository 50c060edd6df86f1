package app.statecenter;

import eventcore.EventDispatcher;
import eventcore.EventKindBase;
import events.EventKind;
import observer.ServiceLoadObserver;

/**
 * The states of book playback on the app's bus (EventDispatcher): listeners are held per state,
 * and work is run once for each listener of a state. Global listeners hear when the play service
 * is ready.
 */
public final class StateCenter {
    private static final StateCenter INSTANCE = new StateCenter();

    private StateCenter() {
    }

    public static StateCenter get() {
        return INSTANCE;
    }

    /** Runs the work for each listener of the state on the main thread. */
    public void asyncNotify(EventKindBase state, TypedListener<?> listener) {
        EventDispatcher.get().subscribe(state, listener);
    }

    /** Runs the work for each listener of the state now, on this thread. */
    public void notifyNow(EventKindBase state, TypedListener<?> listener) {
        EventDispatcher.get().notifyNow(state, listener);
    }

    /** Adds a listener of the state. */
    public void addListener(EventKindBase state, events.Listener listener) {
        EventDispatcher.get().addListener(state, listener);
    }

    public void addGlobalListener(Listener listener) {
        EventDispatcher.get().addListener(EventKind.SERVICE_LOAD, listener);
    }

    public void removeGlobalListener(Listener listener) {
        EventDispatcher.get().removeListener(EventKind.SERVICE_LOAD, listener);
    }

    /** Told when the play service is loaded. */
    public abstract static class Listener implements ServiceLoadObserver {
        @Override
        public void onLoadFinished() {
            onReady();
        }

        public void onReady() {
        }
    }

    /**
     * Work run once for each listener of a state, the listener in observer (also listener and
     * target); a subclass overrides call, onNotify, onStateChanged or notifyPresenter.
     */
    public abstract static class TypedListener<T extends events.Listener> extends EventDispatcher.TypedCallback<T> {
        @Override
        public void onCallback() {
            onNotify();
        }

        public void onNotify() {
            onStateChanged();
        }

        public void onStateChanged() {
            notifyPresenter();
        }

        public void notifyPresenter() {
        }
    }
}
