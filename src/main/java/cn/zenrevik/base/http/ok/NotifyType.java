/*
 * Declares five constants and a private Kotlin EnumEntries list taken from values() in declaration
 * order.
 */
package cn.zenrevik.base.http.ok;

public enum NotifyType {
    NOTIFY_START,
    NOTIFY_FAILED,
    NOTIFY_FINISH,
    NOTIFY_CANCEL,
    NOTIFY_STATUS;

    private static final kotlin.enums.EnumEntries<NotifyType> VALUES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
