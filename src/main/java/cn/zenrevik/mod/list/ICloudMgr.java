/*
 * Exposes the current cloud phase and also receives player callbacks.
 */
package cn.zenrevik.mod.list;

import player.PlayerCallback;

public interface ICloudMgr extends PlayerCallback {

    CloudStatus getCloudStatus();

    enum CloudStatus {
        CLOUD_IDLE,
        CLOUD_REQUEST,
        CLOUD_PROCESS_RESPONSE
    }
}
