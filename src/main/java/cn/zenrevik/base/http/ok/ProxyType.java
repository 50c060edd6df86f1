/*
 * Five constants, with a private Kotlin EnumEntries list built from values() in order.
 */
package cn.zenrevik.base.http.ok;

public enum ProxyType {

    NONE_PROXY,
    RESUA_PROXY,
    FILE_TCP_PROXY,
    DNS_PROXY,
    KW_TCP_PROXY;

    private static final kotlin.enums.EnumEntries<ProxyType> VALUES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
