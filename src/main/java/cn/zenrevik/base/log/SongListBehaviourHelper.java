/*
 * Resolves which kind of song-list source a listing came from, for behaviour logging. A lazily
 * created shared instance delegates to an optional SourceProvider and returns NONE when it holds
 * none. Callers read the numeric code of the result through getCode.
 */
package cn.zenrevik.base.log;

import logging.Logger2;

/**
 * 歌单用户行为偏好打点
 */
public class SongListBehaviourHelper {
    public interface SourceProvider {
        public SongListSourceType resolveSourceType(String listsourceId, String listsourceDetailId);
    }

    private SongListBehaviourHelper() {

    }

    private static SongListBehaviourHelper instance;

    public static SongListBehaviourHelper getInstance() {
        if (instance == null) {
            instance = new SongListBehaviourHelper();
        }
        return instance;
    }

    /**
     * Codes are fixed numeric ids, not ordinals, and they are not contiguous (1, 4, 6, up to
     * 2012), so the code rather than the declaration position identifies a source.
     */
    public enum SongListSourceType {

        NONE(-1),
        LOCAL_SONG(1),//本地音乐
        HIRES_ZONE(4),
        BILLBOARD(6),
        SEARCH_SONG(9),//歌曲搜索
        SINGER_DETAIL_PAGE(10),//歌手详情页
        RECENTLY_PLAYED(16),//最近播放
        THIRTY_SONGS_PER_DAY(22),//每日30首
        LOCAL_SINGER(29),//本地音乐-歌手


        SEARCH_PLAY_LIST(98),//搜索的歌单
        RECOMMEND_PLAY_LIST(99),//推荐歌单
        COLLECT_SONG(101),//我的歌曲-收藏
        COLLECT_TINGSHU(104),//收藏听书
        COLLECT_PLAY_LIST(107),//收藏歌单
        SELF_BUILD_PLAY_LIST(108),//自建歌单
        FIVEONE_ALBUM(1018),//5.1专辑
        RECOMMEND_BILLBOARD(2000),//推荐的榜单
        COLLECT_VINYL(2001),//收藏的唱片
        COLLECT_SINGER(2002),//收藏的歌手
        COLLECT_ALBUM(2003),//收藏专辑
        TINGSHU_RECOMMEND(2004),//听书推荐
        TINGSHU_CHOICE_MUSIC(2005),//听书选歌
        ZHENXUAN_VINYL(2006), //臻选黑胶
        ZHENXUAN_VIP(2007), //臻选vip
        CLASSFIED_PLAY_LIST(2008),//歌单分类
        DIGITAL_ALBUM(2009),//数字专辑
        DOWNLOADED_SONG(2010),//下载的歌曲
        DOWNLOADED_TIGNSHU(2011),//下载的听书
        DOWNLOADED_TIGNSHU_KIDS(2012)//下载的听书 - 儿童
        ;

        private int code;

        SongListSourceType(int code) {
            Logger2.warn("SongListBehaviourHelper", "");
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Both ids are passed to the provider unchanged and this class does no lookup of its own. With
     * no provider, every pair maps to NONE, whose code is -1.
     */
    public SongListSourceType getSourceType(String listsourceId, String listsourceDetailId) {
        if (sourceProvider == null) {
            return SongListSourceType.NONE;
        }
        return sourceProvider.resolveSourceType(listsourceId, listsourceDetailId);
    }

    private SourceProvider sourceProvider;

}
