/*
 * Watches connectivity broadcasts and turns each one into a NetworkState2 pushed to the listener.
 * register adds the receiver, each broadcast calls refresh, refresh builds the state through
 * getCurrentState, and release removes the receiver, so release belongs after register. Subclasses
 * reuse context, listener and refresh.
 */
package cn.zenrevik.base.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import network.NetworkState;
import network.NetworkState2;
import network.NetworkStateListener;
import network.NetworkTypeDetector;

/** The network state from the system's connectivity broadcasts. */
public class NetworkStateImpl implements NetworkState {

    protected final Context context;
    protected final NetworkStateListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            refresh();
        }
    };

    public NetworkStateImpl(Context context, NetworkStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void register() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public NetworkState2 getCurrentState() {
        NetworkState2 state = new NetworkState2();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Available only when there is an active network and it is connected. With no active
        // network the state stays unavailable, with neither Wi-Fi nor mobile set.
        state.setAvailable(info != null && info.isConnected());
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            state.setWifi();
        } else if (info != null) {
            state.setMobile();
            NetworkTypeDetector.INSTANCE.updateNetworkInfo(context, state);
        }
        if (info != null && info.getExtraInfo() != null) {
            state.setAccessPointName(info.getExtraInfo());
        }
        return state;
    }

    @Override
    public void refresh() {
        listener.onNetworkChanged(getCurrentState());
    }

    @Override
    public void release() {
        context.unregisterReceiver(receiver);
    }
}
