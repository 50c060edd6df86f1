/*
 * Builds and returns a lookup table of deep link routes. Each route is keyed by the numeric string
 * that its URI template carries as the t parameter. The one static map starts empty, and getRoutes
 * fills it with 27 ConfigInfo entries whenever it finds it empty, then returns that same map. Each
 * entry pairs a URI template with a fully qualified class name, a host kind of action or open, and
 * free text describing the query parameters. Callers read entries by key, and nothing in this
 * class substitutes the template placeholders.
 */
package app.deeplink2;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and one static accessor.
 */
public final class DeepLinkRegistry {

    /**
     * Every caller of getRoutes shares this map. The returned reference is the map itself, so
     * entries that a caller adds or removes are seen by all later callers.
     */
    private static final Map<String, ConfigInfo> routes = new HashMap<>();

    // Fills the deep link table on the first call.
    public static Map<String, ConfigInfo> getRoutes() {
        // The emptiness test is the only guard, so the table is rebuilt whenever the map is empty,
        // not only on the first call. Once the map is filled, later calls go straight to the
        // return.
        if (routes.isEmpty()) {
            // Each entry follows one pattern. title repeats the map key and the t value in code.
            // subtitle matches the URI host, action or open. url holds readable parameter notes.
            // label names a class. code is the URI template, with each parameter written as a
            // {name} placeholder.
            ConfigInfo configInfo = new ConfigInfo();
            configInfo.title = "9003";
            configInfo.subtitle = "action";
            // The description also documents the parameters. Here type 1 opens the playing page,
            // and 2 or an absent type does not.
            configInfo.url = "播放猜你喜欢\n参数 type：1 表示打开播放；2或者不传递 表示不打开播放页";
            configInfo.label = "cn.zenrevik.autolite.util.deeplink.box.DeepLinkPlayGuessHandlerProvider";
            configInfo.code = "kwautolite://action?t=9003&type={type}";
            // All 27 keys are distinct. A repeated key would replace the earlier entry, because
            // HashMap.put overwrites.
            routes.put("9003", configInfo);


            // Action entries name classes ending in HandlerProvider, while open entries name
            // fragment, activity or dialog classes. This entry takes no parameters, so its
            // template ends right after t.
            ConfigInfo configInfo2 = new ConfigInfo();
            configInfo2.title = "9004";
            configInfo2.subtitle = "action";
            configInfo2.url = "检测升级";
            configInfo2.label = "cn.zenrevik.autolite.util.deeplink.box.DeepLinkCheckUpdateHandlerProvider";
            configInfo2.code = "kwautolite://action?t=9004";
            routes.put("9004", configInfo2);


            ConfigInfo configInfo3 = new ConfigInfo();
            configInfo3.title = "9001";
            configInfo3.subtitle = "action";
            // Per its description, ids may hold several song ids separated by commas. When it
            // does, autoPlay is ignored and playback of the replaced list always starts. An absent
            // autoPlay means play.
            configInfo3.url = "根据给定的歌曲id来播放歌曲 \n参数 ids： 表示歌曲id，可以是多个用英文逗号分隔；\n参数 autoPlay：表示是否自动播放,true自动播放，false不播放，不传递的话默认自动播放，【注意，ids传递多首歌曲id时，此参数不起作用，列表替换始终会自动播放！目前逻辑如此；冷启动时且设置为启动播放推荐歌曲只有一首歌曲也会忽略此参数而直接播放这一首歌曲】\n参数 type：1 表示打开播放；2或者不传递 不打开播放页";
            configInfo3.label = "cn.zenrevik.autolite.util.deeplink.box.DeepLinkPlayHandlerProvider";
            configInfo3.code = "kwautolite://action?t=9001&ids={ids}&autoPlay={autoPlay}&type={type}";
            routes.put("9001", configInfo3);

            // Entries 7001 and 27 share key_url, which the description says must be URL-encoded as
            // UTF-8. Otherwise the raw URL's own ? and & would split the outer query.
            ConfigInfo configInfo4 = new ConfigInfo();
            configInfo4.title = "7001";
            configInfo4.subtitle = "open";
            configInfo4.url = "打开透明web页\n参数 key_url：url链接，需要 URLEncoder.encode(UTF-8) 编码";
            configInfo4.label = "cn.zenrevik.pay.ui.TranslucentWebPayActivity";
            configInfo4.code = "kwautolite://open?t=7001&key_url={key_url}";
            routes.put("7001", configInfo4);

            ConfigInfo configInfo5 = new ConfigInfo();
            configInfo5.title = "9002";
            configInfo5.subtitle = "action";
            // These parts join with + into one string, and the \n separators put each parameter on
            // its own line. type 1 collects, 0 removes, and an absent type collects.
            configInfo5.url = "根据给定的歌曲id来 收藏/取消 歌曲\n " +
                    "参数：ids 表示歌曲id，可以是多个用英文逗号分隔；\n" +
                    "参数：type 表示操作类型，1表示收藏，0表示取消收藏，如果不传递则表示收藏";
            configInfo5.label = "cn.zenrevik.autolite.util.deeplink.box.DeepLinkCollectHandlerProvider";
            configInfo5.code = "kwautolite://action?t=9002&ids={ids}&type={type}";
            routes.put("9002", configInfo5);

            // autoPlay false or absent leaves the list unplayed. On a cold start, the app's own
            // startup playback runs instead.
            ConfigInfo configInfo6 = new ConfigInfo();
            configInfo6.title = "7004";
            configInfo6.subtitle = "open";
            configInfo6.url = "自建歌单详情页面（歌曲列表）\n参数-name：歌单名称\n参数 autoPlay：是否自动播放页面歌曲列表，true自动播放页面歌曲列表；false或者不传递 不自动播放页面的歌曲列表（如果是冷启动则执行app自启动自动播放逻辑）";
            configInfo6.label = "cn.zenrevik.autolite.ui.fragment.SelfBuildSongListMusicListFragment";
            configInfo6.code = "kwautolite://open?t=7004&name={name}&autoPlay={autoPlay}";
            routes.put("7004", configInfo6);

            // Uses the same key_url rule as 7001 under key 27, the only two-digit key in the
            // table.
            ConfigInfo configInfo7 = new ConfigInfo();
            configInfo7.title = "27";
            configInfo7.subtitle = "open";
            configInfo7.url = "打开web页\n参数 key_url：url链接，需要 URLEncoder.encode(UTF-8) 编码";
            configInfo7.label = "cn.zenrevik.pay.ui.KwWebPayActivity";
            configInfo7.code = "kwautolite://open?t=27&key_url={key_url}";
            routes.put("27", configInfo7);

            // autoPlay is the only placeholder in this template.
            ConfigInfo configInfo8 = new ConfigInfo();
            configInfo8.title = "7003";
            configInfo8.subtitle = "open";
            configInfo8.url = "排行榜详情页\n参数：autoPlay true表示自动播放页面的歌曲；false或者不传递 不自动播放页面的歌曲列表（如果是冷启动则执行app自启动自动播放逻辑）";
            configInfo8.label = "cn.zenrevik.autolite.ui.fragment.RankingListFragment";
            configInfo8.code = "kwautolite://open?t=7003&autoPlay={autoPlay}";
            routes.put("7003", configInfo8);

            // type 0 or absent clears everything. With type 1, the id parameter picks one song,
            // and id is ignored otherwise.
            ConfigInfo configInfo9 = new ConfigInfo();
            configInfo9.title = "9005";
            configInfo9.subtitle = "action";
            configInfo9.url = "清除缓存\n参数 type：0或者不传递表示全部清除；1表示清除指定歌曲（通过参数id指定）缓存\n参数 id：当参数type为1时生效，要清除缓存的歌曲id";
            configInfo9.label = "cn.zenrevik.autolite.util.deeplink.box.DeepLinkClearHandlerProvider";
            configInfo9.code = "kwautolite://action?t=9005&type={type}&id={id}";
            routes.put("9005", configInfo9);

            // index 0 or absent selects the skin tab, and 1 selects the player style tab.
            ConfigInfo configInfo10 = new ConfigInfo();
            configInfo10.title = "7006";
            configInfo10.subtitle = "open";
            configInfo10.url = "装扮中心页\n参数 index ：0或者不传递表示打开皮肤tab；1表示打开播放器样式";
            configInfo10.label = "cn.zenrevik.autolite.ui.fragment.DecorateCenterFragment";
            configInfo10.code = "kwautolite://open?t=7006&index={index}";
            routes.put("7006", configInfo10);

            // The description asks for type LOGIN, the name of a DialogType constant. This
            // placeholder therefore carries an enum name rather than a number.
            ConfigInfo configInfo11 = new ConfigInfo();
            configInfo11.title = "7005";
            configInfo11.subtitle = "open";
            configInfo11.url = "打开登录弹窗，参数-type：弹窗类型，登录弹窗应该传递 LOGIN（来自 DialogType.LOGIN）";
            configInfo11.label = "cn.zenrevik.autolite.ui.view.LoginDialog";
            configInfo11.code = "kwautolite://open?t=7005&type={type}";
            routes.put("7005", configInfo11);

            // Per the description, autoPlay true starts playback. When nothing is queued, it loads
            // a default list to play.
            ConfigInfo configInfo12 = new ConfigInfo();
            configInfo12.title = "3017";
            configInfo12.subtitle = "open";
            configInfo12.url = "打开全屏音乐播放页\n" +
                    "参数 autoPlay：true表示启播，如果没有播放内容会拉播放默认列表来播放；false或者不传递 不做操作（如果是冷启动则执行app自启动自动播放逻辑）";
            configInfo12.label = "cn.zenrevik.autolite.ui.fragment.NowPlayingFragment";
            configInfo12.code = "kwautolite://open?t=3017&autoPlay={autoPlay}";
            routes.put("3017", configInfo12);


            // The description requires going to the home page before the search tab. type 0, 1 or
            // 2 selects music, playlists or artists. autoPlay applies only when type is 0, and it
            // plays just the first result.
            ConfigInfo configInfo13 = new ConfigInfo();
            configInfo13.title = "3015";
            configInfo13.subtitle = "open";
            configInfo13.url = "首页-搜索页跳转时要先导航到首页再跳转到搜索tab，\n" +
                    "参数 keyWord：搜索关键字；\n" +
                    "参数 type：搜索类型（0表示music，1表示歌单，2表示歌手）\n" +
                    "参数 autoPlay：是否自动播放搜索到的歌曲（仅对当type=0时生效），true自动播放（只插播结果的第一首，如果冷启动且用户设置的为启动播放推荐列表，此时会忽略此设置，仍然只播放这一首歌曲）；false或者不传递 不自动播放页面的歌曲（如果是冷启动则执行app自启动自动播放逻辑）";
            configInfo13.label = "cn.zenrevik.autolite.ui.fragment.HomeSearchFragment";
            configInfo13.code = "kwautolite://open?t=3015&keyWord={keyWord}&type={type}&autoPlay={autoPlay}";
            routes.put("3015", configInfo13);


            // Here title is a query parameter holding the artist name. It is unrelated to the
            // ConfigInfo title field.
            ConfigInfo configInfo14 = new ConfigInfo();
            configInfo14.title = "2003";
            configInfo14.subtitle = "open";
            configInfo14.url = "歌手-歌曲列表页面\n参数 id：歌手ID\n参数 title ：歌手名称\n参数 autoPlay：是否自动播放页面歌曲列表，true表示自动播放页面歌曲列表；false或者不传递 不自动播放页面的歌曲列表（如果是冷启动则执行app自启动自动播放逻辑）";
            configInfo14.label = "cn.zenrevik.autolite.ui.fragment.ArtistMusicListFragment";
            configInfo14.code = "kwautolite://open?t=2003&id={id}&title={title}&autoPlay={autoPlay}";
            routes.put("2003", configInfo14);

            // Parameterless entries (4005, 4008, 4002, 1005, 7008 and 7009) have a code that ends
            // at t and a one-line description.
            ConfigInfo configInfo15 = new ConfigInfo();
            configInfo15.title = "4005";
            configInfo15.subtitle = "open";
            configInfo15.url = "关于页";
            configInfo15.label = "cn.zenrevik.autolite.ui.fragment.AboutFragment";
            configInfo15.code = "kwautolite://open?t=4005";
            routes.put("4005", configInfo15);

            // index 0 opens the music tab and 1 the playlist tab. autoPlay applies to the music
            // tab only.
            ConfigInfo configInfo16 = new ConfigInfo();
            configInfo16.title = "4006";
            configInfo16.subtitle = "open";
            configInfo16.url = "我的收藏页\n" +
                    "参数index：来指定打开哪个tab：0-音乐，1-歌单\n" +
                    "参数 autoPlay：是否自动播放页面歌曲列表（仅对音乐tab生效），true自动播放页面歌曲列表；false或者不传递 不自动播放页面的歌曲列表（如果是冷启动则执行app自启动自动播放逻辑）";
            configInfo16.label = "cn.zenrevik.autolite.ui.fragment.MyCollectionFragment";
            configInfo16.code = "kwautolite://open?t=4006&index={index}&autoPlay={autoPlay}";
            routes.put("4006", configInfo16);

            // index 0, 1 or 2 selects scanned, downloaded or downloading songs. autoPlay has no
            // effect when index is 2.
            ConfigInfo configInfo17 = new ConfigInfo();
            configInfo17.title = "4007";
            configInfo17.subtitle = "open";
            configInfo17.url = "本地音乐页面\n" +
                    "参数 index 为tab页index：0：本地扫描的音乐，1：已下载，2：下载中\n" +
                    "参数 autoPlay：是否自动播放页面歌曲列表（index==2 时不生效），true表示自动播放页面歌曲列表；false或者不传递 不自动播放页面的歌曲（如果是冷启动则执行app自启动自动播放逻辑）";
            configInfo17.label = "cn.zenrevik.autolite.ui.fragment.HomeLocalFragment";
            configInfo17.code = "kwautolite://open?t=4007&index={index}&autoPlay={autoPlay}";
            routes.put("4007", configInfo17);

            ConfigInfo configInfo18 = new ConfigInfo();
            configInfo18.title = "4008";
            configInfo18.subtitle = "open";
            configInfo18.url = "清除缓存页";
            configInfo18.label = "cn.zenrevik.autolite.ui.fragment.ClearCacheFragment";
            configInfo18.code = "kwautolite://open?t=4008";
            routes.put("4008", configInfo18);


            // listType chooses which recent-play list opens. The description refers elsewhere for
            // its values instead of listing them.
            ConfigInfo configInfo19 = new ConfigInfo();
            configInfo19.title = "4001";
            configInfo19.subtitle = "open";
            configInfo19.url = "最近播放页-歌曲列表\n" +
                    "参数 listType 来指定打开哪个列表参见：最近播放\n" +
                    "参数 autoPlay：是否自动播放页面歌曲列表，true表示自动播放页面歌曲列表；false或者不传递 不自动播放页面的歌曲列表（如果是冷启动则执行app自启动自动播放逻辑）";
            configInfo19.label = "cn.zenrevik.autolite.ui.fragment.UserMusicListFragment";
            configInfo19.code = "kwautolite://open?t=4001&listType={listType}&autoPlay={autoPlay}";
            routes.put("4001", configInfo19);

            ConfigInfo configInfo20 = new ConfigInfo();
            configInfo20.title = "4002";
            configInfo20.subtitle = "open";
            configInfo20.url = "登录用户自建歌单列表页";
            configInfo20.label = "cn.zenrevik.autolite.ui.fragment.SelfBuildMusicListFragment";
            configInfo20.code = "kwautolite://open?t=4002";
            routes.put("4002", configInfo20);

            // id is a playlist id, and autoPlay follows the same rules as the other list pages.
            ConfigInfo configInfo21 = new ConfigInfo();
            configInfo21.title = "2001";
            configInfo21.subtitle = "open";
            configInfo21.url = "歌单-歌曲列表页面\n参数-id：歌单ID\n参数 autoPlay：是否自动播放页面歌曲列表，true表示自动播放页面歌曲列表；false或者不传递 不自动播放页面的歌曲列表（如果是冷启动则执行app自启动自动播放逻辑）";
            configInfo21.label = "cn.zenrevik.autolite.ui.fragment.SongListMusicListFragment";
            configInfo21.code = "kwautolite://open?t=2001&id={id}&name={name}&autoPlay={autoPlay}";
            routes.put("2001", configInfo21);

            // The description maps id values to tabs, with 10000 or an absent id giving the hot
            // tab.
            ConfigInfo configInfo22 = new ConfigInfo();
            configInfo22.title = "3010";
            configInfo22.subtitle = "open";
            configInfo22.url = "歌手分类列表页\n参数 id要定位的tabTypeId：10000或者不传递-热门；1 华语男；2 华语女；7 欧美男；8 欧美女";
            configInfo22.label = "cn.zenrevik.autolite.ui.fragment.ArtistFragment";
            configInfo22.code = "kwautolite://open?t=3010&id={id}";
            routes.put("3010", configInfo22);


            ConfigInfo configInfo23 = new ConfigInfo();
            configInfo23.title = "1005";
            configInfo23.subtitle = "open";
            configInfo23.url = "首页-我的页面";
            configInfo23.label = "cn.zenrevik.autolite.ui.fragment.HomeMineFragment";
            configInfo23.code = "kwautolite://open?t=1005";
            routes.put("1005", configInfo23);

            // Here type 1 or absent only opens the page, and 2 opens it and plays. The meaning of
            // type differs from entry to entry, so it must be read per key.
            ConfigInfo configInfo24 = new ConfigInfo();
            configInfo24.title = "1001";
            configInfo24.subtitle = "open";
            configInfo24.url = "首页-推荐页\n参数：type 1或者不传递-仅仅打开页面（冷启动或者不冷启动都不涉及播控）；2-打开页面并播放(如果有播放内容的话；如果是冷启动则执行app自启动自动播放逻辑)";
            configInfo24.label = "cn.zenrevik.autolite.ui.fragment.HomeRecommendFragment";
            configInfo24.code = "kwautolite://open?t=1001&type={type}";
            routes.put("1001", configInfo24);

            ConfigInfo configInfo25 = new ConfigInfo();
            configInfo25.title = "7008";
            configInfo25.subtitle = "open";
            configInfo25.url = "音质设置页";
            configInfo25.label = "cn.zenrevik.autolite.ui.fragment.QualitySettingFragment";
            configInfo25.code = "kwautolite://open?t=7008";
            routes.put("7008", configInfo25);

            // id is a skin serial number rather than a skin id, and default is the default serial.
            ConfigInfo configInfo26 = new ConfigInfo();
            configInfo26.title = "7007";
            configInfo26.subtitle = "open";
            configInfo26.url = "皮肤详情页\n参数 id：皮肤皮肤序列号【注意，非皮肤ID】，默认的皮肤序列号为：default";
            configInfo26.label = "cn.zenrevik.autolite.ui.fragment.DecorateCenterSkinDetailFragmentV2";
            configInfo26.code = "kwautolite://open?t=7007&id={id}";
            routes.put("7007", configInfo26);

            ConfigInfo configInfo27 = new ConfigInfo();
            configInfo27.title = "7009";
            configInfo27.subtitle = "open";
            configInfo27.url = "日夜模式设置页";
            configInfo27.label = "cn.zenrevik.autolite.ui.fragment.DisplayModeFragment";
            configInfo27.code = "kwautolite://open?t=7009";
            routes.put("7009", configInfo27);
        }

        // Returns the live map. Looking up a key that is not in the table, such as "9999", gives
        // null through Map.get.
        return routes;
    }

}
