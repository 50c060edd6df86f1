/*
 * Enumerates five log-upload error kinds as plain constants without fields.
 */
package cn.zenrevik.unkeep.log;

public enum UploadLogError {
    EMPTY_RESPONSE,
    EXCEPTION,
    FAILED,
    BUSY,
    NOT_SUPPORT;
}
