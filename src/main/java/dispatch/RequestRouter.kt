/*
 * Routes socket packets by numeric type to handler classes, building a new handler per packet and
 * running it on that packet's reader and writer. The table is filled once at construction. A
 * converter set through setMiddleware reaches only BaseServlet handlers dispatched after the call.
 * Errors, including an unregistered type, are logged, not thrown.
 */
package dispatch

import android.util.SparseArray
import app.convert.ModelConverter
import app.servlet.BaseKuwoServlet as BaseServlet
import app.servlet.ConnectServlet
import app.servlet.DownloadServlet
import app.servlet.FileInfoServlet
import app.servlet.FileStatusServlet
import app.servlet.MessageTypeServlet
import logging.Logger2
import socket.PacketHandler
import socket.PacketReader
import socket.PacketWriter

/**
 * Socket Packet 包装 => 需要处理的request类型
 */
class RequestRouter {

    private var middleware: ModelConverter? = null

    private val handlers: SparseArray<Class<out PacketHandler>> = SparseArray()

    init {
        registerHandler(2, ConnectServlet::class.java)
        registerHandler(1, MessageTypeServlet::class.java)
        registerHandler(3, FileInfoServlet::class.java)
        registerHandler(4, DownloadServlet::class.java)
        registerHandler(5, FileStatusServlet::class.java)
    }

    private fun registerHandler(type: Int, clazz: Class<out PacketHandler>) {
        synchronized(handlers) {
            handlers.append(type, clazz)
        }
    }

    fun dispatch(type: Int, request: PacketReader, response: PacketWriter) {
        // An unregistered type yields null here, so newInstance throws and the catch below logs
        // it.
        val clazz = handlers[type]
        try {
            // Each call creates a fresh instance, so handlers share no state between packets.
            val protocol = clazz.newInstance()
            // Read once so that a concurrent setMiddleware cannot change the value between the
            // check and the call.
            val m = middleware
            val handler = if (m != null && protocol is BaseServlet) {
                protocol.setInterceptor(m)
                protocol
            } else protocol

            if (handler is PacketHandler) {
                handler.handle(request, response)
            }
        } catch (ex: java.lang.Exception) {
            ex.fillInStackTrace()
            Logger2.error("RequestRouter", "dispatch failed for packet type $type", ex)
        }
    }

    fun setMiddleware(middleware: ModelConverter?) {
        this.middleware = middleware
    }

    private companion object
}
