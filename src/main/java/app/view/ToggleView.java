/*
 * Listener view that shows a loading flag, and a data or no-data state with a message.
 */
package app.view;

import events.Listener;

public interface ToggleView extends Listener{

    void setLoading(boolean loading);

    void showState(boolean haveData, String message);
}
