/*
 * Builds the absolute address strings the client uses to reach its remote HTTP endpoints. Every
 * address method goes through buildUrl, which starts a new StringBuilder, writes a scheme chosen
 * by useHttps, then writes the host name that KuwoHost.getHost returns for a KuwoHost.Host key.
 * Most methods then append a fixed path, often ending in '?' so that a query string can follow.
 * Scheme code 3 is used by hostBuilder and so by the simpleApi, wapi and wbd shortcuts; it reads
 * ServerConfig.isHttpsEnabled() on each call, so results follow the current setting. The nested
 * classes hold no fields and only group endpoints. LoginUrls and VipInfoUrls also pick a host or
 * path from runtime flags.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;

/**
 * 酷我服务器 API 地址集中管理类
 *
 * 地址由 KuwoHost 提供的域名与接口路径拼接而成，按业务分组放在各静态内部类中。
 */
public class KuwoApiUrls {

    static String nmobiUrl() {
        return hostBuilder(KuwoHost.Host.NMOBI).append("/mobi.s?").toString();
    }

    /**
     * Goes through wbdBuilder(), which is hostBuilder(KuwoHost.Host.WBD) with scheme code 3. This
     * is a different host and suffix from SimpleApiUrls.artistPicUrl(), which uses SIMPLEAPI and
     * has no '?'.
     */
    static String artistPicUrl() {
        return wbdBuilder().append("/api/bd/artist/getArtistPicById?").toString();
    }

    /**
     * This one is public, unlike most top-level members here, and points at an HTML page on the H5
     * host. The trailing '?' lets a caller add page parameters straight onto the returned string.
     */
    public static String carProtocolUrl() {
        return hostBuilder(KuwoHost.Host.H5).append("/m/9c0092e0/kwcar_protocol_temp.html?").toString();
    }

    /**
     * Public and built on the SIMPLEAPI host with config-driven scheme. The path ends in '?', so
     * the returned text is ready for query parameters.
     */
    public static String audioBookPlayUrl() {
        return hostBuilder(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/getAudioBookUrl?").toString();
    }

    /**
     * Uses the same SIMPLEAPI host and '/api/bd/music/' prefix as audioBookPlayUrl above; only the
     * final path segment differs.
     */
    static String tryPlayUrl() {
        return hostBuilder(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/getTryUrl?").toString();
    }

    /**
     * The anymatch path sits on SIMPLEAPI, while tmeCarPlayUrl further down uses the separate
     * ANYMATCH host key.
     */
    static String anyMatchUrl() {
        return hostBuilder(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/anymatch?").toString();
    }

    /**
     * Uses the SEARCH host key with the '/r.s?' path; AudioBookUrls.searchRUrl() builds the same
     * host and path.
     */
    static String searchUrl() {
        return hostBuilder(KuwoHost.Host.SEARCH).append("/r.s?").toString();
    }

    static String queryMusicUrl() {
        return wbdBuilder().append("/api/bd/music/query_music?").toString();
    }

    /**
     * Called through hostBuilder(SIMPLEAPI) directly, which gives the same prefix as
     * simpleApiBuilder() used just below. Both forms follow one HTTPS switch.
     */
    static String simpleMusicPayUrl() {
        return hostBuilder(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/musicpay?").toString();
    }

    /**
     * simpleApiBuilder() supplies scheme plus SIMPLEAPI host, and the startup path is added after
     * it. The '?' ending leaves room for query parameters.
     */
    static String startupConfigAllUrl() {
        return simpleApiBuilder().append("/api/bd/startup/config/all?").toString();
    }

    /**
     * Same startup prefix as startupConfigAllUrl, but on the WBD host through wbdBuilder() rather
     * than on SIMPLEAPI.
     */
    static String startupConfigInfoUrl() {
        return wbdBuilder().append("/api/bd/startup/config/info?").toString();
    }

    /**
     * The message-center path is appended to the SIMPLEAPI prefix; the scheme is decided by
     * ServerConfig when this runs.
     */
    static String messageCenterUrl() {
        return simpleApiBuilder().append("/api/bd/message/center?").toString();
    }

    /**
     * Uses the MREG host key. '/regsvr.auth?' ends in '?', so authentication parameters are
     * appended directly by the caller.
     */
    static String regAuthUrl() {
        return hostBuilder(KuwoHost.Host.MREG).append("/regsvr.auth?").toString();
    }

    /**
     * 拼接协议头与域名
     *
     * @param host   域名类型
     * @param scheme 3：按配置决定是否使用 https；2：https；其他：http
     */
    private static StringBuilder buildUrl(KuwoHost.Host host, int scheme) {
        // A fresh builder is created on each call. Any StringBuilder handed out, for example by
        // loginBaseBuilder, can be appended to by its holder without touching other addresses.
        StringBuilder builder = new StringBuilder();
        // The host name is looked up on every call rather than cached here. Whatever
        // KuwoHost.getHost returns at this moment is what the address gets.
        String hostName = KuwoHost.getHost(host);
        if (useHttps(scheme)) {
            builder.append("https://");
        } else {
            // This branch is taken for scheme codes other than 2, and for code 3 when the config
            // flag is off.
            builder.append("http://");
        }
        // No separator is written after the host. Every path appended in this file therefore
        // starts with '/', and tencentAdUrl returns this scheme-plus-host text unchanged.
        return builder.append(hostName);
    }

    /**
     * This is a public H5 page address in the same '/m/9c0092e0/' directory as carProtocolUrl;
     * only the page name differs.
     */
    public static String personalInfoListUrl() {
        return hostBuilder(KuwoHost.Host.H5).append("/m/9c0092e0/kwcar_personal_info_list.html?").toString();
    }

    /**
     * The free-mode QR code address is built on the SIMPLEAPI prefix with config-driven scheme and
     * a trailing '?'.
     */
    static String freeModeQrCodeUrl() {
        return simpleApiBuilder().append("/api/bd/freeMode/qr/getQRCode?").toString();
    }

    /**
     * Shares the '/api/bd/freeMode/' prefix with the QR code and proxy info addresses around it,
     * all on SIMPLEAPI.
     */
    static String freeModeOperateTextUrl() {
        return simpleApiBuilder().append("/api/bd/freeMode/proxy/operate/text?").toString();
    }

    /**
     * The proxy info path is appended to the SIMPLEAPI prefix; query parameters follow the '?'.
     */
    static String freeModeProxyInfoUrl() {
        return simpleApiBuilder().append("/api/bd/freeMode/proxy/info?").toString();
    }

    /**
     * Uses the ANYMATCH host key, not SIMPLEAPI. Changing that host affects this address but not
     * anyMatchUrl.
     */
    static String tmeCarPlayUrl() {
        return hostBuilder(KuwoHost.Host.ANYMATCH).append("/api/tmecar/play?").toString();
    }

    /**
     * '/qz.s?' here has no preset parameter. AudioBookUrls.artistFeedsWebUrl() uses the same host
     * with 'f=web&' already added.
     */
    static String artistFeedsUrl() {
        return hostBuilder(KuwoHost.Host.ARTIST_FEEDS).append("/qz.s?").toString();
    }

    /**
     * "/a.p" ends without '?'. AudioBookUrls.audioBookPayUrl() returns the same host and path plus
     * '?'. A caller adding parameters to this one must supply the '?' itself.
     */
    public static String audioBookPayUrl() {
        return hostBuilder(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p").toString();
    }

    /**
     * Uses the BASE_DATA host key with the '/basedata.s?' path; AudioBookUrls.baseDataUrl() and
     * baseDataAltUrl() produce the same text.
     */
    static String baseDataUrl() {
        return hostBuilder(KuwoHost.Host.BASE_DATA).append("/basedata.s?").toString();
    }

    /**
     * Batch removal of album likes is built on WBD through wbdBuilder(), ending in '?' for
     * parameters.
     */
    static String albumBatchDelLikeUrl() {
        return wbdBuilder().append("/api/bd/album/batchDelLike?").toString();
    }

    /**
     * This is the WBD form with a trailing '?'. SimpleApiUrls.playListBatchDelUrl() builds the
     * same path on SIMPLEAPI without '?'.
     */
    static String playListBatchDelUrl() {
        return wbdBuilder().append("/api/bd/playlist/playListBatchDel?").toString();
    }

    static String vipFaqUrl() {
        return buildUrl(KuwoHost.Host.VIP, 1).append("/Car_Pay/faq.html").toString();
    }

    /**
     * Recommended music is served from the WBD host. SimpleApiUrls.recommendMusicUrl() uses
     * SIMPLEAPI and no '?'.
     */
    static String recommendMusicUrl() {
        return wbdBuilder().append("/api/bd/recommend/music?").toString();
    }

    /**
     * This is the WBD recommend playlist path; it ends in '?' so filters can be appended.
     */
    static String recommendPlaylistUrl() {
        return wbdBuilder().append("/api/bd/recommend/playlist?").toString();
    }

    /**
     * This is the WBD form of the accompany config path. SimpleApiUrls.accompanyConfigUrl() is the
     * SIMPLEAPI form without '?'.
     */
    static String accompanyConfigUrl() {
        return wbdBuilder().append("/api/bd/accompany/config?").toString();
    }

    /**
     * hostBuilder(KuwoHost.Host.WBD) gives exactly what wbdBuilder() gives, so this address
     * follows the same host and scheme as the other WBD paths.
     */
    static String guessLikeRadioUrl() {
        return hostBuilder(KuwoHost.Host.WBD).append("/api/bd/radio/guess/like?").toString();
    }

    /**
     * 酷我 yl 日志服务器地址
     */
    static String ylLogUrl() {
        // The LOG host key with scheme code 3 is used here. Log fields are appended after the '?'
        // by whoever sends the report.
        return hostBuilder(KuwoHost.Host.LOG).append("/music.yl?").toString();
    }

    /**
     * @return /commercia/carservice/activity/getLowPrice?
     */
    static String lowPriceUrl() {
        // Uses the VIP1 host key, which MainApiUrls.link7vipUrl() and
        // SystemConfigUrls.sysinfoUrl() also build on.
        return hostBuilder(KuwoHost.Host.VIP1).append("/commercia/carservice/activity/getLowPrice?").toString();
    }

    /**
     * @return /mobi.s?
     */
    static String anymatchMvUrl() {
        // Same '/mobi.s?' path as mobiUrl, but on the ANYMATCH_MV host key; only the host part
        // differs between the two.
        return hostBuilder(KuwoHost.Host.ANYMATCH_MV).append("/mobi.s?").toString();
    }

    public static String mobiUrl() {
        // Public mobi.s address whose scheme follows ServerConfig. httpsMobiUrl below is the
        // variant that forces HTTPS.
        return hostBuilder(KuwoHost.Host.MOBI).append("/mobi.s?").toString();
    }

    static String httpsMobiUrl() {
        return buildUrl(KuwoHost.Host.MOBI, 2).append("/mobi.s?").toString();
    }

    static String mobiWebUrl() {
        // Same MOBI host and config-driven scheme as mobiUrl, with the '/mobiweb.s?' path instead.
        return hostBuilder(KuwoHost.Host.MOBI).append("/mobiweb.s?").toString();
    }

    static String carPreUrl() {
        // Uses the MUSIC_CAR_PRE host key with a '/api/tmecar/' path, alongside tmeCarPlayUrl on
        // ANYMATCH.
        return hostBuilder(KuwoHost.Host.MUSIC_CAR_PRE).append("/api/tmecar/car_pre?").toString();
    }

    static String musicPayUrl() {
        // The MUSIC_PAY host key with '/music.pay?' is used here. MainApiUrls.musicPayUrl() and
        // AudioBookUrls.musicPayAltUrl() build the same string.
        return hostBuilder(KuwoHost.Host.MUSIC_PAY).append("/music.pay?").toString();
    }

    private static StringBuilder simpleApiBuilder() {
        // The method is private, but Java lets the nested classes call it as
        // KuwoApiUrls.simpleApiBuilder(). All of SimpleApiUrls is built on it.
        return hostBuilder(KuwoHost.Host.SIMPLEAPI);
    }

    private static StringBuilder hostBuilder(KuwoHost.Host host) {
        // Pins scheme code 3, so everything built here or through the three shortcut builders
        // defers to ServerConfig. vipFaqUrl and httpsMobiUrl are the only other callers of
        // buildUrl.
        return buildUrl(host, 3);
    }

    private static StringBuilder wapiBuilder() {
        // The WAPI shortcut carries the '/openapi/v1/...' paths in AudioBookUrls, MainApiUrls,
        // SystemConfigUrls and CarChildModelUrls.
        return hostBuilder(KuwoHost.Host.WAPI);
    }

    private static StringBuilder wbdBuilder() {
        // The WBD shortcut is used by most methods in MainApiUrls, AlbumLikeUrls, VideoUrls and
        // PlaylistUrls.
        return hostBuilder(KuwoHost.Host.WBD);
    }

    static boolean isHttpsEnabled() {
        // Reads ServerConfig each time with no local caching. LoginUrls and useHttps both rely on
        // getting the current value.
        return ServerConfig.isHttpsEnabled();
    }

    static boolean useHttps(int scheme) {
        // Code 3 means "follow configuration". It is the only code whose result can change at
        // runtime.
        if (scheme == 3) {
            return isHttpsEnabled();
        }
        // Any other code reduces to equality with 2: 2 gives true, while 1, 0 or any other int
        // gives false, so unrecognised codes fall back to plain http.
        return 2 == scheme;
    }

    /**
     * Groups audiobook, ranking, search and related addresses across several host keys (WBD, WAPI,
     * TING_SHU, AUDIOBOOK_PAY, BASE_DATA, AUDIO_BOOKS and others). The class is package-private,
     * so its public methods are reachable only where the class is visible.
     */
    static class AudioBookUrls {

        /**
         * 听书支付接口
         *
         * @return /a.p?
         */
        public static String audioBookPayUrl() {
            // Same host and path as the outer KuwoApiUrls.audioBookPayUrl(), plus a trailing '?',
            // so parameters can be appended directly.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p?").toString();
        }

        /**
         * 获取听书专辑列表接口地址
         *
         * @return /api/bd/audiobook/getAlbumList?
         */
        public static String audioBookAlbumListUrl() {
            // The album list address uses the WBD prefix and shares '/api/bd/audiobook/' with the
            // music list, classify and filter addresses in this class.
            return KuwoApiUrls.wbdBuilder().append("/api/bd/audiobook/getAlbumList?").toString();
        }

        /**
         * 获取听书专辑下的歌曲列表地址
         *
         * @return /api/bd/audiobook/getMusicList?
         */
        public static String audioBookMusicListUrl() {
            // The music list for an audiobook album is served from the WBD host; the query goes
            // after '?'.
            return KuwoApiUrls.wbdBuilder().append("/api/bd/audiobook/getMusicList?").toString();
        }

        /**
         * @return /api/bd/book/album/dataList?
         */
        public static String bookAlbumDataListUrl() {
            // The book album data list sits under '/api/bd/book/' on WBD, next to
            // bookAlbumSearchUrl in the same directory.
            return KuwoApiUrls.wbdBuilder().append("/api/bd/book/album/dataList?").toString();
        }

        /**
         * 获取专辑榜单数据列表地址
         *
         * @return /openapi/v1/album/bang/dataList?
         */
        public static String albumBangDataListUrl() {
            // This /openapi path is built on WAPI through wapiBuilder(), unlike the '/api/bd/'
            // paths beside it on WBD.
            return KuwoApiUrls.wapiBuilder().append("/openapi/v1/album/bang/dataList?").toString();
        }

        /**
         * 获取听书专辑分类接口地址
         *
         * @return /api/bd/audiobook/getClassify?
         */
        public static String audioBookClassifyUrl() {
            // The classify path is added to the WBD prefix with a trailing '?' for parameters.
            return KuwoApiUrls.wbdBuilder().append("/api/bd/audiobook/getClassify?").toString();
        }

        /**
         * 听书支付接口
         *
         * @return /a.p?
         */
        public static String audioBookPayAltUrl() {
            // Returns the same string as audioBookPayUrl() at the top of this class: AUDIOBOOK_PAY
            // host plus "/a.p?".
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p?").toString();
        }

        /**
         * 酷我数据接口-basedata
         *
         * @return /basedata.s?
         */
        public static String baseDataUrl() {
            // Built on the BASE_DATA host key with config-driven scheme, matching the outer
            // baseDataUrl().
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.BASE_DATA).append("/basedata.s?").toString();
        }

        /**
         * 获取听书榜单数据列表
         *
         * @return /v2/api/product/rank/dataList?
         */
        public static String tingShuRankDataListUrl() {
            // Uses the TING_SHU host key with '/v2/api/' paths, shared with tabList, car recommend
            // and search in this class.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.TING_SHU).append("/v2/api/product/rank/dataList?").toString();
        }

        /**
         * 获取听书榜单 tab 列表
         *
         * @return /v2/api/product/rank/tabList?
         */
        public static String tingShuRankTabListUrl() {
            // The rank tab list sits beside rank dataList on TING_SHU; only the last segment
            // differs.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.TING_SHU).append("/v2/api/product/rank/tabList?").toString();
        }

        /**
         * 查询收藏状态
         *
         * @return /api/collect/status?
         */
        public static String collectStatusUrl() {
            // hostBuilder(KuwoHost.Host.WAPI) equals wapiBuilder(). The path
            // '/api/collect/status?' differs from the '/api/bd/user/collectStatus' forms
            // elsewhere.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.WAPI).append("/api/collect/status?").toString();
        }

        /**
         * 获取听书专辑筛选条件
         *
         * @return /api/bd/audiobook/getFilterList?
         */
        public static String audioBookFilterListUrl() {
            // Filter options for audiobook albums are served from the WBD host, ending in '?'.
            return KuwoApiUrls.wbdBuilder().append("/api/bd/audiobook/getFilterList?").toString();
        }

        /**
         * @return /qz.s?f=web&
         */
        public static String artistFeedsWebUrl() {
            // The path already carries 'f=web', so it ends in '&'. The next parameter is appended
            // as "key=value" with no extra separator, e.g. "...qz.s?f=web&id=1".
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.ARTIST_FEEDS).append("/qz.s?f=web&").toString();
        }

        /**
         * 酷我数据接口-basedata
         *
         * @return /basedata.s?
         */
        public static String baseDataAltUrl() {
            // Produces the same text as baseDataUrl() above in this class: BASE_DATA host plus
            // "/basedata.s?".
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.BASE_DATA).append("/basedata.s?").toString();
        }

        /**
         * @return /music.pay?
         */
        public static String musicPayAltUrl() {
            // Uses the MUSIC_PAY host key with '/music.pay?'.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.MUSIC_PAY).append("/music.pay?").toString();
        }

        /**
         * @return /api/album/data/getFmAlbumNearMusic?
         */
        public static String fmAlbumNearMusicUrl() {
            // This WAPI path is called through hostBuilder directly, which yields the same prefix
            // as wapiBuilder().
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.WAPI).append("/api/album/data/getFmAlbumNearMusic?").toString();
        }

        /**
         * @return /v2/api/user/protocol/memberCenter?
         */
        public static String memberCenterUrl() {
            // Uses the AUDIO_BOOKS host key, a separate key from TING_SHU even though both carry
            // '/v2/api/' paths.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.AUDIO_BOOKS).append("/v2/api/user/protocol/memberCenter?").toString();
        }

        /**
         * 获取听书车机推荐
         *
         * @return /v2/api/product/car/recommend?
         */
        public static String carRecommendUrl() {
            // The car recommend address is built on TING_SHU; query parameters follow the '?'.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.TING_SHU).append("/v2/api/product/car/recommend?").toString();
        }

        /**
         * 听书搜索
         *
         * @return /v2/api/search/Search?
         */
        public static String tingShuSearchUrl() {
            // The TING_SHU search path keeps its capital 'S' in '/Search?', exactly as written.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.TING_SHU).append("/v2/api/search/Search?").toString();
        }

        /**
         * @return /r.s?
         */
        public static String searchRUrl() {
            // SEARCH host with '/r.s?', the same text as the outer searchUrl().
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.SEARCH).append("/r.s?").toString();
        }

        /**
         * @return /api/bd/book/album/search?
         */
        public static String bookAlbumSearchUrl() {
            // The WBD book album search path ends in '?'.
            return KuwoApiUrls.wbdBuilder().append("/api/bd/book/album/search?").toString();
        }

        /**
         * @return /mobi.s?
         */
        public static String mobiUrl() {
            // Same as the outer public mobiUrl(): MOBI host, config-driven scheme, '/mobi.s?'.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.MOBI).append("/mobi.s?").toString();
        }

        /**
         * @return /qz.s?f=web&
         */
        public static String artistFeedsWebAltUrl() {
            // Identical to artistFeedsWebUrl() above. The trailing '&' means callers add the next
            // key=value without a separator.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.ARTIST_FEEDS).append("/qz.s?f=web&").toString();
        }

        /**
         * @return /openapi/v1/tingshu/change/dataList?
         */
        static String changeDataListUrl() {
            // Package-private, unlike the public methods around it, so it can only be reached from
            // cn.zenrevik.base.util.
            return KuwoApiUrls.wapiBuilder().append("/openapi/v1/tingshu/change/dataList?").toString();
        }

        /**
         * 查询专辑榜单标签
         *
         * @return /openapi/v1/album/bang/tagList?
         */
        public static String bangTagListUrl() {
            // The tag list for album charts is built on WAPI through wapiBuilder().
            return KuwoApiUrls.wapiBuilder().append("/openapi/v1/album/bang/tagList?").toString();
        }


    }

    /**
     * The class is public, but its methods are package-private. Most paths here end without '?',
     * so a query string needs its own '?' from the caller. skinInfo, dressUpList, dressUpReport
     * and dressUpUse already end in '?'.
     */
    public static class SimpleApiUrls {
        /**
         * 歌单更新接口
         */
        static String playlistUpdateUrl() {
            // There is no trailing '?'. If parameters are sent in the query string, the caller
            // must add "?" before them.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/update").toString();
        }

        /**
         * 获取歌词接口
         */
        static String lyricUrl() {
            // This is the SIMPLEAPI form of the lyric path. MainApiUrls.lyricAltUrl() is the WBD
            // form with '?'.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/music/get_lyric").toString();
        }

        /**
         * 获取升级弹窗配置
         */
        static String upgradePopupConfigUrl() {
            // The upgrade-popup config, pop_up and stop addresses all share
            // '/api/bd/popup/upgradePopup/' on SIMPLEAPI.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/popup/upgradePopup/config").toString();
        }

        static String popUpInfoUrl() {
            // The '/api/bd/config/pop_up/' prefix is shared with popUpReportUrl below; neither
            // ends in '?'.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/config/pop_up/info").toString();
        }

        static String popUpReportUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/config/pop_up/report").toString();
        }

        static String upgradePopUpUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/popup/upgradePopup/pop_up").toString();
        }

        static String searchArtistUrl() {
            // This is the SIMPLEAPI artist search. MainApiUrls.searchArtistUrl() is the WBD
            // variant with '?'.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/artist/search_artist").toString();
        }

        static String searchMusicUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/music/search_music").toString();
        }

        static String searchPlaylistUrl() {
            // The playlist keyword search has no '?'. MainApiUrls.playlistSearchByKeyUrl() uses
            // WBD and ends in '?'.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/search_by_key").toString();
        }

        // 设置项接口
        static String settingsUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/config/settings").toString();
        }

        static String skinInfoUrl() {
            // Unlike most addresses in this class, this one ends in '?', so parameters can be
            // appended directly.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/config/dress-up/skin-info?").toString();
        }

        /**
         * 获取 DressUp 列表
         */
        static String dressUpListUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/config/dress-up/list?").toString();
        }

        /**
         * 云歌单刷新
         */
        static String musicRefreshUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/music/refresh").toString();
        }

        /**
         * 同步本地和云歌单
         */
        static String musicSyncUrl() {
            // The music sync path has no '?'. PlaylistUrls.playlistMusicSyncUrl() is the WBD form
            // ending in '?'.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/music/musicSync").toString();
        }

        /**
         * 换肤上报接口
         */
        static String dressUpReportUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/config/dress-up/report?").toString();
        }

        /**
         * 使用某个 DressUp
         */
        static String dressUpUseUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/config/dress-up/use?").toString();
        }

        /**
         *  获取用户歌单接口
         */
        static String userPlaylistUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/getUserPlaylist").toString();
        }

        /**
         *  榜单信息
         */
        static String bangInfoUrl() {
            // bangDetailUrl and bangInfoDetailUrl below return the same "/api/bd/bang/bang_info"
            // address on SIMPLEAPI.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/bang/bang_info").toString();
        }

        /**
         * 获取榜单分类
         */
        static String allBangListUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/bang/allBangList").toString();
        }

        /**
         *  获取普通歌单
         */
        static String generalPlaylistUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/general").toString();
        }

        /**
         *  获取艺人歌曲
         */
        static String artistMusicUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/artist/artist_music").toString();
        }

        /**
         * 获取艺人图片
         */
        static String artistPicUrl() {
            // The path matches the outer artistPicUrl(), but this one is on SIMPLEAPI and has no
            // '?'; the outer one uses WBD.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/artist/getArtistPicById").toString();
        }

        /**
         * 获取艺人的分类
         */
        static String artistClassifyUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/artist/artist_classify").toString();
        }

        /**
         * 榜单信息
         */
        static String bangDetailUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/bang/bang_info").toString();
        }

        /**
         * 批量删除歌单
         */
        static String playListBatchDelUrl() {
            // This is the SIMPLEAPI form without '?'. The outer playListBatchDelUrl() builds the
            // WBD form with '?'.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/playListBatchDel").toString();
        }

        /**
         * 获取榜单列表
         */
        static String bangListUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/bang/bang_list").toString();
        }

        /**
         * 榜单信息
         */
        static String bangInfoDetailUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/bang/bang_info").toString();
        }

        /**
         * 根据 pid 获取歌单内变更的歌曲列表
         */
        static String changedMusicListUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/music/getChangedMusicListByPid").toString();
        }

        /**
         * 获取艺人的类型
         */
        static String artistTypeUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/artist/artist_type").toString();
        }

        /**
         * 缓存清除配置
         */
        static String cacheClearUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/config/cache_clear").toString();
        }

        /**
         * 获取收藏的数量
         */
        static String collectNumUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/user/collectNum").toString();
        }

        /**
         * 收藏 / 取消收藏歌单
         */
        static String likePlaylistUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/like_playlist").toString();
        }

        /**
         * 查询收藏状态
         */
        static String collectStatusUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/user/collectStatus").toString();
        }

        /**
         * 根据 rid 获取艺人信息
         */
        static String artistByRidUrl() {
            // The segment 'artiestByRid' is spelled this way in the path string, and
            // MainApiUrls.artistByRidUrl() uses the same spelling.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/artist/artiestByRid").toString();
        }

        /**
         * 根据 pid 获取音乐列表
         */
        static String musicByPidUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/getMusicByPid").toString();
        }

        /**
         * 推荐歌单
         */
        static String musicListRecommendUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/recommend/musiclist").toString();
        }

        /**
         * 推荐歌曲
         */
        static String recommendMusicUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/recommend/music").toString();
        }

        /**
         * 根据关键字搜索
         */
        static String searchByKeywordUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/music/searchByKeyword").toString();
        }

        /**
         * 热搜关键字
         */
        static String hotKeywordUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/music/hot_keyword").toString();
        }

        /**
         * 停止升级弹窗
         */
        static String upgradePopupStopUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/popup/upgradePopup/stop").toString();
        }

        /**
         * 伴唱配置
         */
        static String accompanyConfigUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/accompany/config").toString();
        }

        /**
         * 获取匹配的歌词
         */
        static String matchLyricUrl() {
            // This sits under '/api/internal/' rather than '/api/bd/', still on the SIMPLEAPI
            // host.
            return KuwoApiUrls.simpleApiBuilder().append("/api/internal/bd/getMatchLyric").toString();
        }

        /**
         * 获取艺人信息
         */
        static String artistInfoUrl() {
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/artist/artist_info").toString();
        }

        /**
         * 获取单个歌单
         */
        static String playlistByPidUrl() {
            // The single playlist lookup has no '?'. MainApiUrls.playlistByPidUrl() is the WBD
            // form ending in '?'.
            return KuwoApiUrls.simpleApiBuilder().append("/api/bd/playlist/get_playlist_by_pid").toString();
        }

    }

    /**
     * 酷我大屏主流程相关接口
     */
    static class MainApiUrls {

        /**
         * @return /api/bd/bang/getBangInfo?
         */
        static String getBangInfoUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/bang/getBangInfo?").toString(); }

        /**
         * 开始试用动态壁纸
         * @return /api/bd/wallpaper/startTry?
         */
        static String startTryWallpaperUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/wallpaper/startTry?").toString(); }

        /**
         * @return /api/bd/playlist/getMusicByPidDetail?
         */
        static String musicByPidDetailUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/getMusicByPidDetail?").toString(); }

        /**
         * @return /openapi/v1/car/modelContent/queryZoneInfoByTagId?
         */
        static String carModelZoneInfoUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/modelContent/queryZoneInfoByTagId?").toString(); }

        /**
         * @return /api/bd/playlist/getMusicByPid?
         */
        static String musicByPidUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/getMusicByPid?").toString(); }

        /**
         * 获取专区对应模块数据
         * @return /api/bd/zoneAndModule/module?
         */
        static String moduleUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/zoneAndModule/module?").toString(); }

        /**
         * @return /openapi/v1/car/lazy/hires/zone?
         */
        static String lazyHiresZoneUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/hires/zone?").toString(); }

        /**
         * 获取专区数据
         * @return /api/bd/zoneAndModule/zone?
         */
        static String zoneUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/zoneAndModule/zone?").toString(); }

        /**
         * 获取场景数据列表
         * @return /openapi/v1/car/scene/list?
         */
        static String sceneListUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/scene/list?").toString(); }

        /**
         * 内部专区接口
         * @return /api/internal/bd/zone?
         */
        static String internalZoneUrl() { return KuwoApiUrls.wbdBuilder().append("/api/internal/bd/zone?").toString(); }

        /**
         * @return /openapi/v1/car/playlistInfo/list?
         */
        static String playlistInfoListUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/playlistInfo/list?").toString(); }

        /**
         * 搜索 - 根据关键字搜索
         * @return /api/bd/music/searchByKeyword?
         */
        static String searchByKeywordUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/searchByKeyword?").toString(); }

        /**
         * 搜索 - 热搜关键字
         * @return /api/bd/music/hot_keyword?
         */
        static String hotKeywordUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/hot_keyword?").toString(); }

        /**
         * @return /api/bd/accompany/info?
         */
        static String accompanyInfoUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/accompany/info?").toString(); }

        /**
         * @return /vip_adv/vehicle/link7vip?
         */
        static String link7vipUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.VIP1).append("/vip_adv/vehicle/link7vip?").toString(); }

        /**
         * @return /api/bd/login/diversion/config?
         */
        static String diversionConfigUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.WBD).append("/api/bd/login/diversion/config?").toString(); }

        /**
         * 获取音乐播放页面基础信息
         * @return /api/bd/music/musicPlayPageInfo?
         */
        static String musicPlayPageInfoUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/musicPlayPageInfo?").toString(); }

        /**
         * 获取数字专辑详情信息
         * @return /openapi/v1/car/lazy/digest/album/detail?
         */
        static String digestAlbumDetailUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/digest/album/detail?").toString(); }

        /**
         * 获取专辑的信息
         * @return /api/bd/album/album_info?
         */
        static String albumInfoUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/album/album_info?").toString(); }

        /**
         * 获取歌手的信息
         * @return /api/bd/artist/artist_info?
         */
        static String artistInfoUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/artist/artist_info?").toString(); }

        /**
         * 获取单个歌单
         * @return /api/bd/playlist/get_playlist_by_pid?
         */
        static String playlistByPidUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/get_playlist_by_pid?").toString(); }

        /**
         * @return /api/bd/playlist/getMusicByPid?
         */
        static String musicByPidAltUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/getMusicByPid?").toString(); }

        /**
         * @return /api/bd/music/get_lyric?
         */
        static String lyricAltUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/get_lyric?").toString(); }

        /**
         * @return /api/bd/music/lyric?
         */
        static String lyricAltUrl2() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/lyric?").toString(); }

        /**
         * @return /api/bd/music/query_music_all?
         */
        static String queryMusicAllUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/query_music_all?").toString(); }

        /**
         * 获取电台列表
         * @return /api/bd/radio/list?
         */
        static String radioListUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/radio/list?").toString(); }

        /**
         * 获取电台歌曲
         * @return /api/bd/radio/music?
         */
        static String radioMusicUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/radio/music?").toString(); }

        /**
         * @return /newradio.nr?
         */
        static String newRadioUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.GXH2).append("/newradio.nr?").toString(); }

        /**
         * 清除所有最近播放数据
         * @return /api/bd/music/recentPlay/clearAll?
         */
        static String recentPlayClearAllUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/recentPlay/clearAll?").toString(); }

        /**
         * 删除最近播放数据
         * @return /api/bd/music/recentPlay/clear?
         */
        static String recentPlayClearUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/recentPlay/clear?").toString(); }

        /**
         * 查询最近播放数据
         * @return /api/bd/music/recentPlay/query?
         */
        static String recentPlayQueryUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/recentPlay/query?").toString(); }

        /**
         * 获取专辑下的音乐列表
         * @return /api/bd/album/music?
         */
        static String albumMusicUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/album/music?").toString(); }

        /**
         * 同步最近播放数据
         * @return /api/bd/music/recentPlay/sync?
         */
        static String recentPlaySyncUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/recentPlay/sync?").toString(); }

        /**
         * @return /music.pay?
         */
        static String musicPayUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.MUSIC_PAY).append("/music.pay?").toString(); }

        /**
         * 推荐歌单
         * @return /api/bd/playlist/recommend?
         */
        static String playlistRecommendUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/recommend?").toString(); }

        /**
         * 获取榜单分类
         * @return /api/bd/bang/allBangList?
         */
        static String allBangListUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/bang/allBangList?").toString(); }

        /**
         * 获取数字专辑
         * @return /openapi/v1/car/lazy/digest/album?
         */
        static String digestAlbumUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/digest/album?").toString(); }

        /**
         * 获取艺人专辑
         * @return /api/bd/artist/artist_album?
         */
        static String artistAlbumUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/artist/artist_album?").toString(); }
        
        /**
         * @return /api/bd/scene?
         */
        static String sceneUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/scene?").toString(); }

        /**
         * 获取艺人的歌曲列表
         * @return /api/bd/artist/artist_music?
         */
        static String artistMusicUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/artist/artist_music?").toString(); }

        /**
         * 搜索专辑
         * @return /api/bd/album/search_album?
         */
        static String albumSearchUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/album/search_album?").toString(); }

        /**
         * @return /api/bd/artist/artist_classify?
         */
        static String artistClassifyUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/artist/artist_classify?").toString(); }

        /**
         * 搜索艺人
         * @return /api/bd/artist/search_artist?
         */
        static String searchArtistUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/artist/search_artist?").toString(); }

        /**
         * 榜单信息
         * @return /api/bd/bang/bang_info?
         */
        static String bangInfoUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/bang/bang_info?").toString(); }

        /**
         * @return /api/bd/recommend/searchDirect?
         */
        static String searchDirectUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/recommend/searchDirect?").toString(); }

        /**
         * 获取榜单列表
         * @return /api/bd/bang/bang_list?
         */
        static String bangListUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/bang/bang_list?").toString(); }

        /**
         * 精确搜索歌曲
         * @return /api/bd/music/search_music_accurate?
         */
        static String searchMusicAccurateUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/search_music_accurate?").toString(); }

        /**
         * 榜单信息
         * @return /api/bd/bang/bang_info?
         */
        static String bangInfoAltUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/bang/bang_info?").toString(); }

        /**
         * 搜索歌曲
         * @return /api/bd/music/search_music?
         */
        static String searchMusicUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/search_music?").toString(); }

        /**
         * @return /api/bd/vip/perception/config/carPayBarNew?
         */
        static String carPayBarUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/vip/perception/config/carPayBarNew?").toString(); }

        /**
         * 搜索电台
         * @return /api/bd/radio/search?
         */
        static String radioSearchUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/radio/search?").toString(); }

        /**
         * @return /api/bd/recommend/carRec?
         */
        static String carRecUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/recommend/carRec?").toString(); }

        /**
         * 按关键字搜索歌单
         * @return /api/bd/playlist/search_by_key?
         */
        static String playlistSearchByKeyUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/search_by_key?").toString(); }

        /**
         * 歌单分类标签
         * @return /api/bd/playlist/classify_tag?
         */
        static String classifyTagUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/classify_tag?").toString(); }

        /**
         * @return /api/bd/music/searchByKeyword?
         */
        static String searchByKeywordAltUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/searchByKeyword?").toString(); }

        /**
         * 获取收听数
         * @return /api/internal/bd/getPlays?
         */
        static String getPlaysUrl() { return KuwoApiUrls.wbdBuilder().append("/api/internal/bd/getPlays?").toString(); }

        /**
         * 获取相似歌曲
         * @return /api/bd/music/similar_music?
         */
        static String similarMusicUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/similar_music?").toString(); }

        /**
         * @return /openapi/v1/car/singerType/list?
         */
        static String singerTypeListUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/singerType/list?").toString(); }

        /**
         * 按标签获取歌单
         * @return /api/bd/playlist/get_playlist_by_tagId?
         */
        static String playlistByTagIdUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/get_playlist_by_tagId?").toString(); }

        /**
         * @return /api/bd/cloud/list?
         */
        static String cloudListUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/cloud/list?").toString(); }

        /**
         * @return /openapi/v1/car/soundScene/sceneList?
         */
        static String soundSceneListUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/soundScene/sceneList?").toString(); }

        /**
         * @return /api/bd/cloud/url?
         */
        static String cloudUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/cloud/url?").toString(); }

        /**
         * 关注艺人
         * @return /api/bd/artist/subscribeArtist?
         */
        static String subscribeArtistUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/artist/subscribeArtist?").toString(); }

        /**
         * 收藏 / 取消收藏专辑
         * @return /api/bd/album/like?
         */
        static String albumLikeUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/album/like?").toString(); }

        /**
         * @return /api/bd/caocao/decryptKey?
         */
        static String decryptKeyUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/caocao/decryptKey?").toString(); }

        /**
         * 收藏 / 取消收藏歌单
         * @return /api/bd/playlist/like_playlist?
         */
        static String likePlaylistUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/like_playlist?").toString(); }

        /**
         * @return /openapi/v1/car/lazy/pay/switch/tryToken?
         */
        static String tryTokenUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/pay/switch/tryToken?").toString(); }

        /**
         * 查询收藏状态
         * @return /api/bd/user/collectStatus?
         */
        static String collectStatusUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/user/collectStatus?").toString(); }

        /**
         * @return /openapi/v1/car/lazy/vinyl/info?
         */
        static String vinylInfoUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/vinyl/info?").toString(); }

        /**
         * @return /api/bd/recommend/gxh_mc?
         */
        static String gxhMcUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/recommend/gxh_mc?").toString(); }

        /**
         * @return /api/bd/vip/perception/config/vipIcon?
         */
        static String vipIconUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/vip/perception/config/vipIcon?").toString(); }

        /**
         * @return /api/bd/recommend/gxh_hot?
         */
        static String gxhHotUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/recommend/gxh_hot?").toString(); }

        /**
         * 获取会员状态信息
         * @return /api/bd/user/getUserVipInfo?
         */
        static String userVipInfoUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/user/getUserVipInfo?").toString(); }

        /**
         * 每日推荐
         * @return /api/bd/playlist/dailyMusic?
         */
        static String dailyMusicUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/dailyMusic?").toString(); }

        /**
         * @return /api/bd/recommend/vip_zone?
         */
        static String vipZoneUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/recommend/vip_zone?").toString(); }

        /**
         * @return /api/bd/recommend/gxh_review?
         */
        static String gxhReviewUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/recommend/gxh_review?").toString(); }

        /**
         * 获取 vip 专区分类
         * @return /api/bd/recommend/vipzone_category_list?
         */
        static String vipZoneCategoryUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/recommend/vipzone_category_list?").toString(); }

        /**
         * 获取专辑中包含的歌手
         * @return /api/bd/artist/album/artists?
         */
        static String albumArtistsUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/artist/album/artists?").toString(); }

        /**
         * @return /api/bd/wallpaper/rcmMusic?
         */
        static String wallpaperRcmMusicUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/wallpaper/rcmMusic?").toString(); }

        /**
         * 根据 rid 获取艺人信息
         * @return /api/bd/artist/artiestByRid?
         */
        static String artistByRidUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/artist/artiestByRid?").toString(); }

        /**
         * @return /api/bd/wallpaper/authorize?
         */
        static String wallpaperAuthorizeUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/wallpaper/authorize?").toString(); }

        /**
         * 每日新歌推荐
         * @return /api/bd/recommend/dailyNewSongs?
         */
        static String dailyNewSongsUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/recommend/dailyNewSongs?").toString(); }

        /**
         * @return /api/bd/wallpaper/text?
         */
        static String wallpaperTextUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/wallpaper/text?").toString(); }
    }

    /**
     * 登录相关接口
     */
    public static class LoginUrls {

        /**
         * 自动登录接口
         * @return /US_NEW/kuwo/login/auto_login?f=ar&q=
         */
        static String autoLoginUrl() { return loginBaseBuilder().append("/US_NEW/kuwo/login/auto_login?f=ar&q=").toString(); }

        /**
         * 登录基础 URL
         */
        public static StringBuilder loginBaseBuilder() {
            // The HTTPS flag picks the host key here. hostBuilder then reads the same flag again
            // to pick the scheme, so the usual results are https with LOGIN or http with AR_LOGIN.
            if (KuwoApiUrls.isHttpsEnabled()) {
                return KuwoApiUrls.hostBuilder(KuwoHost.Host.LOGIN);
            }
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.AR_LOGIN);
        }

        /**
         * 退出登录接口
         * @return /US_NEW/kuwo/login/logout?f=ar&q=
         */
        static String logoutUrl() { return loginBaseBuilder().append("/US_NEW/kuwo/login/logout?f=ar&q=").toString(); }

        /**
         * @return /US_NEW/kuwo/vuser?
         */
        static String vuserUrl() { return loginBaseBuilder().append("/US_NEW/kuwo/vuser?").toString(); }

        /**
         * 验证登录接口
         * @return /u.s?type=new_validate_ext&
         */
        static String validateLoginUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.VALIDATE_LOGIN).append("/u.s?type=new_validate_ext&").toString(); }

        /**
         * 批量获取歌单详情
         * @return /api/bd/playlist/getPlayListDetailBatch?
         */
        static String playlistDetailBatchUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/getPlayListDetailBatch?").toString(); }
    }

    /**
     * 腾讯广告服务器
     */
    public static class TencentAdUrls {

        /**
         * 获取腾讯广告域名
         */
        public static String tencentAdUrl() {
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.TENCENT_AD).toString();
        }
    }

    /**
     * VIP 相关接口
     */
    static class VipInfoUrls {

        /**
         * @return /api/bd/user/shopping?
         */
        static String shoppingUrl() {
            // The shopping path is appended to the WBD prefix with a trailing '?'.
            return KuwoApiUrls.wbdBuilder().append("/api/bd/user/shopping?").toString();
        }

        /**
         * 开关打开时使用 vipIconUrl()，否则使用 /vehicle/vipinfo?
         *
         * @return 获取用户 VIP 状态
         */
        static String vipInfoUrl() {
            // The ServerConfig flag chooses the source. When it is on, the address comes from
            // vipIconUrl() on VIP_INFO_NEW; when it is off, it is the VIP host plus
            // '/vehicle/vipinfo?'.
            if (ServerConfig.isNewVipInfoEnabled()) {
                return vipIconUrl();
            }
            // This is the older path, taken only when isNewVipInfoEnabled() is false; the scheme
            // still follows ServerConfig.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.VIP).append("/vehicle/vipinfo?").toString();
        }

        /**
         * 获取会员图标，测试服务器路径带 /vip_adv 前缀
         *
         * @return 获取会员图标
         */
        static String vipIconUrl() {
            // The host part comes first; the path is chosen below, after the debug-server check.
            StringBuilder builder = KuwoApiUrls.hostBuilder(KuwoHost.Host.VIP_INFO_NEW);
            // When isDebugServer() is true the result ends "/vip_adv/vehicle/icon?", otherwise
            // "/vehicle/icon?". The host key VIP_INFO_NEW is the same in both cases.
            if (App.getInstance().isDebugServer()) {
                builder.append("/vip_adv/vehicle/icon?");
            } else {
                builder.append("/vehicle/icon?");
            }
            // Both branches end in '?', so callers add query parameters the same way whichever
            // path was chosen.
            return builder.toString();
        }
    }

    /**
     * VIP / 支付 / 配置相关接口
     */
    static class SystemConfigUrls {

        /**
         * @return /vip/v2/sysinfo?
         */
        static String sysinfoUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.VIP1).append("/vip/v2/sysinfo?").toString(); }

        /**
         * 反馈二维码
         * @return /api/bd/feedback/qrcode?
         */
        static String feedbackQrcodeUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.WBD).append("/api/bd/feedback/qrcode?").toString(); }

        /**
         * 下载引导
         * @return /api/bd/download/guide?
         */
        static String downloadGuideUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.WBD).append("/api/bd/download/guide?").toString(); }

        /**
         * @return /api/bd/startup/config/limitedExemption?
         */
        static String limitedExemptionUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.WBD).append("/api/bd/startup/config/limitedExemption?").toString(); }

        /**
         * @return /api/bd/freeLimit/info?
         */
        static String freeLimitInfoUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.WBD).append("/api/bd/freeLimit/info?").toString(); }

        /**
         * 支付开关
         * @return /openapi/v1/car/lazy/pay/switch?
         */
        static String paySwitchUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/pay/switch?").toString(); }

        /**
         * 支付条
         * @return /openapi/v1/car/lazy/pay/switch/payBar?
         */
        static String payBarUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/pay/switch/payBar?").toString(); }

        /**
         * 试听开关
         * @return /openapi/v1/car/lazy/pay/switch/try?
         */
        static String payTryUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/pay/switch/try?").toString(); }

        /**
         * @return /openapi/v1/car/lazy/gxhcardconfig?
         */
        static String gxhCardConfigUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/gxhcardconfig?").toString(); }

        /**
         * @return /api/bd/config/setting?
         */
        static String configSettingUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.WBD).append("/api/bd/config/setting?").toString(); }

        /**
         * @return /api/bd/strong/login/activation?
         */
        static String activationUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/strong/login/activation?").toString(); }

        /**
         * @return /api/bd/strong/login/config?
         */
        static String strongLoginConfigUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/strong/login/config?").toString(); }

        /**
         * @return /openapi/v1/car/lazy/pay/switch/voiceTip?
         */
        static String voiceTipUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/pay/switch/voiceTip?").toString(); }

        /**
         * @return /api/internal/bd/appId?
         */
        static String appIdUrl() { return KuwoApiUrls.wbdBuilder().append("/api/internal/bd/appId?").toString(); }
    }

    /**
     * 歌单接口
     */
    static class PlaylistUrls {

        /**
         * @return /api/bd/playlist/general?
         */
        static String playlistGeneralUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/general?").toString(); }

        /**
         * 根据 pid 获取歌单内变更的歌曲列表
         * @return /api/bd/playlist/music/getChangedMusicListByPid?
         */
        static String playlistChangedMusicUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/music/getChangedMusicListByPid?").toString(); }

        /**
         * 列表刷新接口
         * @return /api/bd/playlist/music/refresh?
         */
        static String playlistRefreshUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/music/refresh?").toString(); }

        /**
         * 列表同步接口
         * @return /api/bd/playlist/music/musicSync?
         */
        static String playlistMusicSyncUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/playlist/music/musicSync?").toString(); }

        /**
         * @return /api/bd/music/pause?
         */
        static String pauseMusicUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/pause?").toString(); }
    }

    /**
     * 酷我云歌单相关（旧）
     */
    static class OldCloudUrls {

        /**
         * @return /pl.svc?
         */
        static String oldPlaylistUrl() { return KuwoApiUrls.hostBuilder(KuwoHost.Host.CLOUD_OLD).append("/pl.svc?").toString(); }
    }

    /**
     * 喜欢相关接口
     */
    static class AlbumLikeUrls {

        /**
         * @return /api/bd/album/501?
         */
        static String album501Url() { return KuwoApiUrls.wbdBuilder().append("/api/bd/album/501?").toString(); }

        /**
         * @return /api/bd/album/501/music?
         */
        static String album501MusicUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/album/501/music?").toString(); }

        /**
         * 喜欢 / 取消喜欢
         * @return /api/bd/music/like?
         */
        static String musicLikeUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/like?").toString(); }

        /**
         * 查询是否喜欢
         * @return /api/bd/music/islike?
         */
        static String musicIsLikeUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/islike?").toString(); }

        /**
         * 获取喜欢列表
         * @return /api/bd/music/likelist?
         */
        static String musicLikeListUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/music/likelist?").toString(); }
    }

    /**
     * MV / 视频接口
     */
    static class VideoUrls {

        /**
         * @return /api/bd/video/mvListByMid?
         */
        static String mvListByMidUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/video/mvListByMid?").toString(); }

        /**
         * 获取视频信息
         * @return /api/bd/video/info?
         */
        static String videoInfoUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/video/info?").toString(); }

        /**
         * 喜欢 / 取消喜欢视频
         * @return /api/bd/video/like?
         */
        static String videoLikeUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/video/like?").toString(); }

        /**
         * @return /api/bd/video/feed?
         */
        static String videoFeedUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/video/feed?").toString(); }

        /**
         * 搜索视频
         * @return /api/bd/video/search?
         */
        static String videoSearchUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/video/search?").toString(); }

        /**
         * 获取 MV 播放地址
         * @return /api/bd/video/mvUrl?
         */
        static String mvUrl() { return KuwoApiUrls.wbdBuilder().append("/api/bd/video/mvUrl?").toString(); }
    }

    /**
     * CarChildModel 相关接口
     */
    static class CarChildModelUrls {

        /**
         * @return /openapi/v1/car/lazy/childmodel/getAllClassify?
         */
        static String allClassifyUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/childmodel/getAllClassify?").toString(); }

        /**
         * @return /openapi/v1/car/lazy/childmodel/index?
         */
        static String childIndexUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/childmodel/index?").toString(); }

        /**
         * @return /openapi/v1/car/lazy/childmodel/getAlbumList?
         */
        static String albumListUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/childmodel/getAlbumList?").toString(); }

        /**
         * @return /openapi/v1/car/lazy/childmodel/getRankTitle?
         */
        static String rankTitleUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/childmodel/getRankTitle?").toString(); }

        /**
         * @return /openapi/v1/car/lazy/childmodel/getRankData?
         */
        static String rankDataUrl() { return KuwoApiUrls.wapiBuilder().append("/openapi/v1/car/lazy/childmodel/getRankData?").toString(); }
    }

    /**
     * 电台相关接口
     */
    static class RadioUrls {

        /**
         * @return /api/fmradio/radio_info/
         */
        static String radioInfoUrl() { return baseBuilder().append("/api/fmradio/radio_info/").toString(); }

        /**
         * 获取 FM 电台日期列表
         * @return /api/fmradio/radio_date_list/
         */
        static String radioDateListUrl() { return baseBuilder().append("/api/fmradio/radio_date_list/").toString(); }

        /**
         * @return /api/bd/playlist/update?
         */
        static String fmPlaylistUpdateUrl() { return baseBuilder().append("/api/bd/playlist/update?").toString(); }

        /**
         * 获取电台基础信息
         * @return /api/bd/radio/info?
         */
        static String radioInfoDetailUrl() { return baseBuilder().append("/api/bd/radio/info?").toString(); }

        /**
         * 批量获取电台基础信息
         * @return /api/bd/radio/infos?
         */
        static String radioInfosUrl() { return baseBuilder().append("/api/bd/radio/infos?").toString(); }

        /**
         * @return /api/bd/book/news/locationNews?
         */
        static String locationNewsAltUrl() { return baseBuilder().append("/api/bd/book/news/locationNews?").toString(); }

        /**
         * @return /api/fmradio/collect?
         */
        static String radioCollectListUrl() { return baseBuilder().append("/api/fmradio/collect?").toString(); }

        /**
         * @return /api/fmradio/collect?
         */
        static String radioCollectAddUrl() { return baseBuilder().append("/api/fmradio/collect?").toString(); }

        /**
         * 查看电台收藏状态
         * @return /api/fmradio/collect_status?
         */
        static String radioCollectStatusUrl() { return baseBuilder().append("/api/fmradio/collect_status?").toString(); }

        /**
         * @return /api/bd/playlist/music/query?
         */
        static String playlistMusicQueryUrl() { return baseBuilder().append("/api/bd/playlist/music/query?").toString(); }

        /**
         * @return /api/bd/book/news/locationNews?
         */
        static String locationNewsUrl() { return baseBuilder().append("/api/bd/book/news/locationNews?").toString(); }

        /**
         * @return /api/bd/book/news/categoryNews?
         */
        static String categoryNewsUrl() { return baseBuilder().append("/api/bd/book/news/categoryNews?").toString(); }

        /**
         * Every address in RadioUrls is built here on the WBD host, the same prefix wbdBuilder()
         * gives. Paths such as '/api/fmradio/radio_info/' end in '/', so whatever callers append
         * extends the path.
         */
        private static StringBuilder baseBuilder() {
            // The WBD host key with scheme code 3 is used, so radio addresses follow the
            // ServerConfig HTTPS flag like the other WBD addresses.
            return KuwoApiUrls.hostBuilder(KuwoHost.Host.WBD);
        }
    }


}
