package app.belmelio

import java.net.Socket

class SocketCloser {

    companion object SocketCloserHelper

    fun closeSocket(socket: Socket?) {}
    fun reset() {}

}
