/*
 * Bus callback that calls onListCleared on its ListObserver listener, and holds the
 * LoadListsUiTask that created it.
 */
package app.playlist2;

import app.observer.ListObserver;

import events.EventBus;

class ListsLoadedObserver extends EventBus.TypedCallback<ListObserver> {
    final LoadListsUiTask uiTask;

    @Override
    public void onEvent() {
        this.listener.onListCleared();
    }

    ListsLoadedObserver(LoadListsUiTask uiTask) {
        this.uiTask = uiTask;
    }

}
