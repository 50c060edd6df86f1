/*
 * Holds server connection details, most fields mapped by JsonMark to external keys such as Host
 * and SSID, while serverName and userName carry no mapping. Two derived properties switch on
 * serverVersion: version 2 reads the explicit Device and ConnectHotPotNew fields, and any other
 * version falls back to isMobile. toString prints both derived values.
 */
package app.hotspot

import cn.zenrevik.mod.rennetor.utils.json.JsonMark

/**
 * 服务端信息
 */
class ServerInfo {
    companion object

    /** 服务端地址 */
    @JsonMark(name = "Host")
    var address: String? = null
    /** 服务端端口 */
    @JsonMark(name = "Port")
    var port = 0
    /** 服务端协议版本号 */
    @JsonMark(name = "ServerProVer")
    var serverVersion = 0
    /** 是否为移动端 */
    @JsonMark(name = "Mobile")
    var isMobile = false
    /** 服务端热点名称 */
    @JsonMark(name = "SSID")
    var ssid: String? = null
    /** 服务端热点密码 */
    @JsonMark(name = "Password")
    var password: String? = null
    /** 热点加密方式 */
    @JsonMark(name = "Encryption")
    var encryption = 0
    /** 服务端设备名称 */
    var serverName: String? = null
    /** 用户名 */
    var userName: String? = null
    /** 是否使用新方式连接热点 */
    @JsonMark(name = "ConnectHotPotNew")
    var isConnectHotPotNew = false
    /** 设备类型（Device 字段），缺省为1 */
    @JsonMark(name = "Device")
    var deviceType = 1

    /**
     * 解析设备类型：
     *  1. 服务端版本号为2：直接取 Device 字段
     *  2. 其他版本：isMobile 为 true 时为1，否则为2
     */
    val resolveDeviceType: Int
        get() {
            // Example: serverVersion 2 with deviceType 3 yields 3 whatever isMobile is;
            // serverVersion 1 yields 1 when mobile, otherwise 2.
            if (serverVersion == 2) {
                return deviceType
            }
            if (isMobile) {
                return 1
            }
            return 2
        }

    /**
     * 判断是否需要连接服务端热点：
     * - 服务端版本号为2：取 ConnectHotPotNew 字段
     * - 其他版本：取 isMobile
     */
    val isConnectServerHotPot: Boolean
        get() {
            // For version 2 isMobile is ignored, so a mobile server with ConnectHotPotNew false
            // reports no hotspot connection.
            if (serverVersion == 2) {
                return isConnectHotPotNew
            }
            return isMobile
        }

    override fun toString(): String {
        // Prints the resolved device type and hotspot flag rather than the raw deviceType and
        // isConnectHotPotNew fields.
        return (
            "ServerInfo{"
                + "address='" + address + "'"
                + ", port=" + port
                + ", version=" + serverVersion
                + ", isMobile=" + isMobile
                + ", ssid='" + ssid + "'"
                + ", password='" + password + "'"
                + ", encryption=" + encryption
                + ", serverName='" + serverName + "'"
                + ", userName='" + userName + "'"
                + ", deviceType=" + this.resolveDeviceType
                + ", needConnectHotPot=" + this.isConnectServerHotPot
                + "}"
            )
    }
}
