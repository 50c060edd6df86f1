/*
 * Listener that can be asked to refresh what it shows.
 */
package app.view;

import events.Listener;

public interface RefreshableView extends Listener {
    void refresh();
}
