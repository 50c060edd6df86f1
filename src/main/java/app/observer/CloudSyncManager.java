/*
 * Marker listener type that declares no callbacks beyond those of Listener.
 */
package app.observer;

import events.Listener;

public interface CloudSyncManager extends Listener {


}
