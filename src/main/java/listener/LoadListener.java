/*
 * Signals the start and the finish of a load, with no data passed.
 */
package listener;

import events.Listener;

public interface LoadListener extends Listener {
    void onLoadStart();
    void onLoadFinish();
}
