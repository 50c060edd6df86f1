/*
 * Holds a client's protocol version, identifiers, model, name and network endpoint as mutable
 * fields, with a one-line text form for logging.
 */
package app.hotspot

/**
 * 客户端设备信息
 */
class ClientInfo {
    /** 协议版本号 */
    var version = 0
    /** 设备唯一标识（IMEI） */
    var imei = ""
    /** 设备型号 */
    var model = ""
    /** 客户端名称 */
    var name = ""
    /** 客户端地址 */
    var address = ""
    /** 客户端端口 */
    var port = 0

    override fun toString(): String {
        return (
            "ClientInfo(ver=" + version + ", imei='" + imei + "', model='" + model
                + "', name='" + name + "', address='" + address + "', port=" + port + ")"
            )
    }
}
