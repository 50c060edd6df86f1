package app.event;

import state.GlobalState;

/**
 * Gets a GlobalState change and an enabled-flag change as two separate callbacks.
 */
public interface StateListener {
    void onStateChanged(GlobalState state);
    void onEnabledChanged(boolean isEnabled);
}
