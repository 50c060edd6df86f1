package cn.zenrevik.base.util;

/**
 * URL 拼接辅助类
 */
public class UrlBuilder {

    public static StringBuilder getBaseDataBuilder() {
        return getBaseDataBase().append("/basedata.s?");
    }

    private static StringBuilder buildUrl(KuwoHost.Host host, int scheme) {
        StringBuilder builder = new StringBuilder();
        // A null host resolves to null, which StringBuilder appends as the text null.
        String val = HostUtils.getHostUrl(host);
        if (isHttpsScheme(scheme)) {
            builder.append("https://");
        } else {
            builder.append("http://");
        }
        builder.append(val);
        return builder;
    }


    public static StringBuilder getArtistFeedsBase() {
        return getHostBase(KuwoHost.Host.ARTIST_FEEDS);
    }

    public static StringBuilder getBaseDataBase() {
        return getHostBase(KuwoHost.Host.BASE_DATA);
    }

    public static StringBuilder getMusicPayBase() {
        return getHostBase(KuwoHost.Host.MUSIC_PAY);
    }

    public static StringBuilder getTingShuBase() {
        return getHostBase(KuwoHost.Host.TING_SHU);
    }

    /**
     * 输出带 scheme 的域名前缀
     */
    public static StringBuilder getHostBase(KuwoHost.Host host) {
        return buildUrl(host, 3);
    }

    public static StringBuilder getWapiBase() {
        return getHostBase(KuwoHost.Host.WAPI);
    }

    public static StringBuilder getWbdBase() {
        return getHostBase(KuwoHost.Host.WBD);
    }

    public static String getAudioBookPayUrl() {
        return getHostBase(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p?").toString();
    }

    /**
     * 获取 mobi.s 的 URL
     */
    public static String getMobiUrl() {
        return getHostBase(KuwoHost.Host.MOBI).append("/mobi.s?").toString();
    }

    public static String getOrderListUrl() {
        StringBuilder builder = getHostBase(KuwoHost.Host.AUDIO_BOOKS);
        return builder.append("/v2/api/pay/orderCenter/orderList?").toString();
    }

    /**
     * 专辑搜索接口
     */
    public static String getAlbumSearchUrl() {
        StringBuilder builder = getWbdBase();
        return builder.append("/api/bd/book/album/search?").toString();
    }

    /**
     * 搜索接口
     */
    public static String getSearchUrl() {
        return getHostBase(KuwoHost.Host.SEARCH).append("/r.s?").toString();
    }

    public static StringBuilder getBangListBuilder() {
        return getWapiBase().append("/openapi/v1/album/bang/dataList?");
    }

    public static StringBuilder getAlbumListBuilder() {
        return getWbdBase().append("/api/bd/book/album/dataList?");
    }

    /**
     * 是否使用了https
     */
    static boolean shouldUseHttps() {
        // Every URL from this class reaches this check through getHostBase, so this one setting
        // switches the scheme for all of them.
        return BuildConfig.isHttpsEnabled();
    }

    /**
     * 是否使用 https
     *
     * @param scheme 2 强制 https，3 跟随配置，其余使用 http
     */
    static boolean isHttpsScheme(int scheme) {
        if (scheme == 3) {
            return shouldUseHttps();
        } else return 2 == scheme;
    }
}
