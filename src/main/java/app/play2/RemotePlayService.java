/*
 * Process-wide singleton that forwards to RemoteServiceConnection's shared instance and keeps no
 * state of its own: bind forces a retry of the connection with the caller's callback, and
 * getPlayContentInterface returns whatever play-content interface that connection currently holds.
 */
package app.play2;

import android.content.Context;

import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

public class RemotePlayService {
    private static final RemotePlayService instance = new RemotePlayService();

    public static RemotePlayService getInstance() {
        return instance;
    }

    public void bind(Context context, BaseServiceConnection.ConnectCallback callback) {
        RemoteServiceConnection.getInstance().forceRetryConnect(context, callback);
    }

    public AIDLPlayContentInterface getPlayContentInterface() {
        return RemoteServiceConnection.getInstance().getPlayContentInterface();
    }
}
