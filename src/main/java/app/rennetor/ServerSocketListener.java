/*
 * Notified with the server socket's state and a message when it changes.
 */
package app.rennetor;

import cn.zenrevik.mod.rennetor.socket.KuwoServerSocketState;

import events.Listener;

public interface ServerSocketListener extends Listener {
    void onServerStateChanged(KuwoServerSocketState state, String msg);
}
