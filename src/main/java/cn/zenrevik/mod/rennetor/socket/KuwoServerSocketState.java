/*
 * Server socket states covering startup, stop, keep-alive connection and remote disconnect.
 */
package cn.zenrevik.mod.rennetor.socket;

public enum KuwoServerSocketState {
   Init,
   Starting,
   StartFail,
   Started,
   ClientUnSupport,
   Stopped,
   KeepAliveConnectionConnected,
   RemoteDeviceDisConnected;
}
