/*
 * Exposes one eagerly created shared instance through INSTANCE; the private constructor blocks any
 * other.
 */
package remote;

import cn.zenrevik.service.remote.RemoteServiceWrap;

public class RemoteServiceHolder {
    public static final RemoteServiceHolder INSTANCE = new RemoteServiceHolder();

    private RemoteServiceHolder() {}

    public void onRemoteServiceReady(RemoteServiceWrap serviceWrap) {
    }

}
