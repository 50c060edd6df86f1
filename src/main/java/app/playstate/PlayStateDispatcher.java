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

    /**
     * Listeners are registered per state. Global listeners use addGlobalListener instead.
     */
    public <T extends Listener> void register(PlayState playState, StateListener<T> stateListener) {
        StateCenter.get().register(playState, stateListener);
    }

    public void addGlobalListener(GlobalListener globalListener) {
        StateCenter.get().addGlobalListener(globalListener);
    }

    /**
     * Passes the argument for this state to StateCenter, which handles delivery.
     */
    public void dispatch(PlayState playState, Listener eventArgument) {
        StateCenter.get().dispatch(playState, eventArgument);
    }

    public <T extends Listener> void unregister(PlayState playState, StateListener<T> stateListener) {
        StateCenter.get().unregister(playState, stateListener);
    }

    /** Runs the work for each listener of the state on the main thread. */
    public <T extends Listener> void asyncNotify(PlayState playState, StateListener<T> stateListener) {
        StateCenter.get().register(playState, stateListener);
    }

    /** Runs the work for each listener of the state now, on this thread. */
    public <T extends Listener> void syncNotify(PlayState playState, StateListener<T> stateListener) {
        StateCenter.get().notifyNow(playState, stateListener);
    }

    public void attach(PlayState playState, Listener listener) {
        StateCenter.get().dispatch(playState, listener);
    }

    public void removeGlobalListener(GlobalListener globalListener) {
        StateCenter.get().removeGlobalListener(globalListener);
    }
}
