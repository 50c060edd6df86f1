/*
 * Listener type with one callback, onChanged, that signals a change.
 */
package app.common;

import events.Listener;

public interface EvbeVikObserver extends Listener {
    public void onChanged();
}
