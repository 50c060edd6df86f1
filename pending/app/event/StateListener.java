package app.event;

import app.state.StateInfo;

/**
 * State changes and enabled-flag changes arrive through separate callbacks.
 */
public interface StateListener {
    void onStateChanged(StateInfo state);
    void onEnabledChanged(boolean isEnabled);
}
