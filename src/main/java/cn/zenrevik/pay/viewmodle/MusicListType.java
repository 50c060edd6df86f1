/*
 * Names the kinds of music list the app can show, each paired with a display label read through
 * getLabel, with DEFAULT declared last.
 */
package cn.zenrevik.pay.viewmodle;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MusicListType {
    ARTIST_MUSIC_LIST("歌手音乐列表"),
    SEARCH_MUSIC_LIST("搜索音乐列表"),
    BILLBOARD_MUSIC_LIST("榜单音乐列表"),
    SONG_LIST_MUSIC_LIST("歌单音乐列表"),
    COLLECT_MUSIC_LIST("收藏音乐列表"),
    RECENT_MUSIC_LIST("最近播放音乐列表"),
    USER_CREATE_MUSIC_LIST("自建歌单音乐列表"),
    HOME_SEARCH("搜索"),
    DEFAULT("未定义");
    private final String label;

    MusicListType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
    /**
     * Built once at class load from values(), so it lists the constants in declaration order.
     */
    private static final EnumEntries<MusicListType> entries              = EnumEntriesKt.enumEntries(values());
}
