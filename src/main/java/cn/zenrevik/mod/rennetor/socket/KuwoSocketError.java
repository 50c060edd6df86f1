/*
 * Error kinds for socket operations: timeout, data, IO, parse, unknown.
 */
package cn.zenrevik.mod.rennetor.socket;

public enum KuwoSocketError {
   TIMEOUT,
   NO_DATA_REQUEST_EXCEPTION,
   DATA_EXCEPTION,
   IO_EXCEPTION,
   PARSE_EXCEPTION,
   UNKNOWN;
}
