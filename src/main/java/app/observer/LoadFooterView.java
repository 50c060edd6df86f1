/*
 * Marker listener interface that adds no callbacks to Listener.
 */
package app.observer;

import events.Listener;

public interface LoadFooterView extends Listener {}
