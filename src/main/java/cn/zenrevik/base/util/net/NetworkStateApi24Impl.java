/*
 * Keeps the parent's state reading and listener delivery but replaces its broadcast receiver with
 * a default-network callback. Each network gained or lost triggers the inherited refresh, which
 * sends a fresh getCurrentState snapshot to the listener.
 */
package cn.zenrevik.base.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import network.NetworkStateListener;

/** The network state from the default-network callbacks that Android 7 and later give. */
public class NetworkStateApi24Impl extends NetworkStateImpl {

    /**
     * A single callback instance is kept for the object's whole life, so release unregisters
     * exactly what register added.
     */
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            refresh();
        }

        @Override
        public void onLost(Network network) {
            refresh();
        }
    };

    public NetworkStateApi24Impl(Context context, NetworkStateListener listener) {
        super(context, listener);
    }

    private ConnectivityManager manager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void register() {
        manager().registerDefaultNetworkCallback(callback);
    }

    @Override
    public void release() {
        manager().unregisterNetworkCallback(callback);
    }
}
