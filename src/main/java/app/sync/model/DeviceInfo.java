/*
 * Sync message of type 2 that describes a device: version, storage space and path, supported
 * postfixes, model, name, IMEI and client port. JsonMark gives the key name for each field, and
 * those names differ from the Java field names (clientProVersion is "ClientProVer", supportVersion
 * is "IsSupportVer"). Renaming a Java field leaves its key unchanged, but editing a JsonMark name
 * changes what the other side sees.
 */
package app.sync.model;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public class DeviceInfo extends BaseSyncMessage {
    @JsonMark(name = "ClientProVer")
    private int clientProVersion;
    /**
     * freeSpace, totalSpace, supportVersion, storagePath and supportPostfix have setters but no
     * getters in this class.
     */
    @JsonMark(name = "FreeSpace")
    private long freeSpace;
    @JsonMark(name = "Imei")
    private String imei;
    @JsonMark(name = "IsSupportVer")
    private boolean supportVersion;
    @JsonMark(name = "Model")
    private String model;
    @JsonMark(name = "Name")
    private String deviceName;
    @JsonMark(name = "StoragePath")
    private String storagePath;
    @JsonMark(name = "SupportPostfix")
    private String supportPostfix;
    @JsonMark(name = "TotalSpace")
    private long totalSpace;
    /**
     * This key is lower camel case, unlike the others, and must be kept exactly as written.
     */
    @JsonMark(name = "clientPort")
    private int clientPort;

    @Override
    public int getMessageType() {
        // Message type numbers across the sync classes: 1 SyncTypeMessage, 2 this class, 3
        // SyncIdMessage, 4 SongSyncResult, 5 SyncStatusMessage, 6 SyncTypeRequest.
        return 2;
    }

    public int getClientPort() {
        return this.clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public int getClientProVersion() {
        return this.clientProVersion;
    }

    public String getImei() {
        return this.imei;
    }

    public String getModel() {
        return this.model;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setClientProVersion(int clientProVersion) {
        this.clientProVersion = clientProVersion;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSupportVersion(boolean supportVersion) {
        this.supportVersion = supportVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * This sets the device name stored under "Name". It is a different field from the name
     * inherited from BaseSyncMessage.
     */
    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public void setSupportPostfix(String supportPostfix) {
        this.supportPostfix = supportPostfix;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }
}
