package app.playstate;

import events.Listener;
import app.statecenter.StateCenter;

/**
 * Forwards every call to StateCenter.get(), keyed by the given PlayState.
 */
public final class PlayStateDispatcher {

    private static final PlayStateDispatcher instance = new PlayStateDispatcher();

    /**
     * Package-private, so other packages go through getInstance.
     */
    PlayStateDispatcher() {
    }

    public static PlayStateDispatcher getInstance() {
        return instance;
    }

    public abstract static class GlobalListener extends StateCenter.Listener {
    }

    public abstract static class StateListener<T extends Listener> extends StateCenter.TypedListener<T> {
    }

    public void addGlobalListener(GlobalListener globalListener) {
        StateCenter.get().addGlobalListener(globalListener);
    }

    /** Runs the work for each listener of the state on the main thread. */
    public <T extends Listener> void asyncNotify(PlayState playState, StateListener<T> stateListener) {
        StateCenter.get().asyncNotify(playState, stateListener);
    }

    /** Runs the work for each listener of the state now, on this thread. */
    public <T extends Listener> void syncNotify(PlayState playState, StateListener<T> stateListener) {
        StateCenter.get().notifyNow(playState, stateListener);
    }

    public void attach(PlayState playState, Listener listener) {
        StateCenter.get().addListener(playState, listener);
    }

    public void removeGlobalListener(GlobalListener globalListener) {
        StateCenter.get().removeGlobalListener(globalListener);
    }
}
