/*
 * A mutable snapshot of network state. NetworkTypeDetector fills in the type and operator values,
 * while the other setters record availability and wifi or mobile. Equality and hashing use only
 * availability and the wifi flag, so two snapshots that differ in type, operator or access point
 * still compare equal.
 */
package network

class NetworkState2 : Cloneable {
    private var available = false //网络状态是否可用
    private var mobile = false //是否是移动网络
    private var wifi = false //是否是wifi
    private var networkTypeId = 0 //网络类型id  0-unknow 1-2G 2-3G 3-4G 4-5G
    private var networkOperatorId = 0 //运营商id
    private var networkTypeName = "UNKNOWN"
    private var accessPointName = "None" //接入点名称

    fun getAvailable(): Boolean {
        return this.available
    }

    fun isAvailableWifi(): Boolean {
        return this.available && this.wifi
    }

    fun setAvailable(available: Boolean) {
        this.available = available
    }

    /**
     * setMobile and setWifi each clear the other flag; both flags start false.
     */
    fun setMobile() {
        this.wifi = false
        this.mobile = true
    }

    fun setWifi() {
        this.wifi = true
        this.mobile = false
    }

    fun setNetworkTypeId(networkTypeId: Int) {
        this.networkTypeId = networkTypeId
    }

    fun setNetworkOperatorId(networkOperatorId: Int) {
        this.networkOperatorId = networkOperatorId
    }

    fun setNetworkTypeName(networkTypeName: String) {
        this.networkTypeName = networkTypeName
    }

    fun getNetworkOperatorId(): Int {
        return this.networkOperatorId
    }

    fun getNetworkTypeName(): String {
        return this.networkTypeName
    }

    fun setAccessPointName(accessPointName: String) {
        this.accessPointName = accessPointName
    }

    /**
     * Object.clone copies every field, and all of them are primitives or immutable strings, so the
     * copy shares no mutable state.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun equals(obj: Any?): Boolean {
        return obj is NetworkState2 && obj.available == this.available && obj.wifi == this.wifi
    }

    /**
     * Boolean hash codes are 1231 for true and 1237 for false. So available true with wifi false
     * gives 1231*31+1237 = 39398.
     */
    override fun hashCode(): Int {
        return this.available.hashCode() * 31 + this.wifi.hashCode()
    }

    override fun toString(): String {
        return ("[isAvailable " + this.available + " isMobile " + this.mobile + " isWifi " + this.wifi + " networkTypeId " + this.networkTypeId + " networkOperatorID " + this.networkOperatorId + " networkTypeName " + this.networkTypeName + " accessPointName " + this.accessPointName + " ]")
    }
}
