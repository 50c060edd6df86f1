/*
 * Bus callback that, when run, tells its ListObserver listener that the lists have loaded, and
 * keeps the LoadListsTask that created it.
 */
package app.playlist2;

import app.observer.ListObserver;

import events.EventBus;

class InitCompleteObserver extends EventBus.TypedCallback<ListObserver> {
    final LoadListsTask loadTask;

    @Override
    public void onEvent() {
        this.listener.onListLoaded();
    }

    InitCompleteObserver(LoadListsTask loadTask) {
        this.loadTask = loadTask;
    }

}
