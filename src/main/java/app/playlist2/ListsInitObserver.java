/*
 * Bus callback that tells its ListObserver listener the lists have loaded, and holds the
 * LoadListsUiTask that created it.
 */
package app.playlist2;

import app.observer.ListObserver;

import events.EventBus;

class ListsInitObserver extends EventBus.TypedCallback<ListObserver> {
    final LoadListsUiTask uiTask;

    @Override
    public void onEvent() {
        this.listener.onListLoaded();
    }

    ListsInitObserver(LoadListsUiTask uiTask) {
        this.uiTask = uiTask;
    }

}
