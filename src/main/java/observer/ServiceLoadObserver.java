package observer;

import events.Listener;

/** Told when the play service is bound and ready (EventKind.SERVICE_LOAD). */
public interface ServiceLoadObserver extends Listener {
    void onLoadFinished();
}
