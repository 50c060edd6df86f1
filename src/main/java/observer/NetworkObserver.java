package observer;

import events.Listener;

/** Told when the network comes or goes, and when the cloud data should be fetched again. */
public interface NetworkObserver extends Listener {
    void onNetworkChanged(boolean connected);

    void onRefresh();
}
