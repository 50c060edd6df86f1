/*
 * Notified with the new client socket state and a message when it changes.
 */
package app.rennetor;

import cn.zenrevik.mod.rennetor.socket.KuwoClientSocketState;

import events.Listener;

public interface ClientSocketListener extends Listener {
	public void onClientStateChanged(KuwoClientSocketState newState, String msg);
}
