package network;

/** Told the new network state when it changes. */
public interface NetworkStateListener {

    void onNetworkChanged(NetworkState2 info);
}
