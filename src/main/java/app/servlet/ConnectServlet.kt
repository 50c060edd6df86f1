/*
 * Handles a connect request. The peer's DeviceInfo is parsed and its protocol version is checked
 * for support. The peer is then recorded as a ServerInfo and passed to SocketManager.connect
 * whether or not that version is supported. The reply carries the support flag and this device's
 * name.
 */
package app.servlet

import app.hotspot.ServerInfo
import app.belmelio.SocketManager
import app.sync.model.DeviceInfo
import cn.zenrevik.base.util.DeviceUtils
import socket.PacketReader
import socket.PacketWriter
import rennetor.SupportInfoMessage
import java.io.IOException

class ConnectServlet : BaseKuwoServlet() {
    @Throws(IOException::class)
    override fun handle(request: PacketReader, response: PacketWriter) {
        val req = parseRequest(request, DeviceInfo::class.java)
        val clientProVersion = req.clientProVersion
        //是否支持该版本
        val supported = DeviceUtils.supportsVersion(clientProVersion)
        //获取 socket 链接的 ip 地址
        val ip = request.socketContext.socketAddress!!.address.hostAddress
        val port = req.clientPort
        //保存服务端信息
        val server = ServerInfo()
        server.serverName = req.deviceName
        server.address = ip
        server.port = port
        server.serverVersion = clientProVersion
        server.serverName = req.model
        //通知 Socket 已连接
        SocketManager.connect(server)
        val message = SupportInfoMessage()
        message.isSupported = supported
        message.serverName = DeviceUtils.getDevice()
        message.setModel(DeviceUtils.getDevice())
        sendResponse(message, response)
    }
}
