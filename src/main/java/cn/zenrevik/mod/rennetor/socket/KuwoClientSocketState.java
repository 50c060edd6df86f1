/*
 * Connection states a client socket reports, including distinct failure reasons.
 */
package cn.zenrevik.mod.rennetor.socket;

public enum KuwoClientSocketState {
   ConnectFail,
   ConnectFailClientUnSupport,
   ConnectFailServerUnSupport,
   Connected,
   OTHER_DEVICE_CONNECTED,
   NoSpace,
   DisConnected;
}
