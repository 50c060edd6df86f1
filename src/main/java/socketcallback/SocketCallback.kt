package socketcallback

/**
 * 传歌服务的连接回调
 */
interface SocketCallback {
    fun onConnectionChanged(connected: Boolean)
}
