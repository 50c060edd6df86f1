/*
 * Declares nine constants, plus a private Kotlin EnumEntries list built from values() in
 * declaration order.
 */
package cn.zenrevik.base.http.ok;

public enum CommandWord {
    OTHER,
    CDN_PLAY,
    CDN_PREFETCH,
    CDN_DOWN,
    CDN_2496,
    CDN_51,
    CDN_PLAY_TS,
    CDN_PREFETCH_TS,
    CDN_DOWNLOAD_TS;

    private static final kotlin.enums.EnumEntries<CommandWord> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
