/*
 * Builds a static lookup from fragment class names to PageInfo records that hold each screen's
 * route url, id and display flags. getRoutes is the single entry point. When it finds the shared
 * map empty, it creates twenty-six records, sets every field on each and stores each under its
 * className. It then returns that same map, on this call and on every later one. The map is the
 * only state and lives as long as the loaded class, so any change a caller makes to the returned
 * map is seen by all later callers.
 */
package app.route;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so an instance carries no state; the route data is reached through
 * getRoutes.
 */
public final class RouteTable {

    // Fills the table on first use, keyed by fragment class name
    public static Map<String, PageInfo> getRoutes() {
        // Emptiness is the only fill trigger: the first call fills all entries and later calls
        // skip the block, but if a caller clears the returned map, the next call rebuilds all
        // twenty-six records from scratch.
        if (routes.isEmpty()) {
            // Each record follows the same steps: a new PageInfo, eight fields assigned, then put;
            // every field is set explicitly, so no entry relies on PageInfo's defaults.
            PageInfo pageInfo0 = new PageInfo();
            // The id is only stored on the record; lookups go by className, so the id plays no
            // part in finding an entry here.
            pageInfo0.id = 1346271748;
            pageInfo0.url = "kuwo://cn.zenrevik.autolite/UserMusicListFragment";
            pageInfo0.isRoot = false;
            // enabled is true on all twenty-six records, so every route here is built in an
            // enabled state.
            pageInfo0.enabled = true;
            // addToStack and transparent are false on most entries; the blocks that differ are
            // noted where they appear.
            pageInfo0.addToStack = false;
            pageInfo0.transparent = false;
            pageInfo0.searchable = false;
            // className is both stored on the record and used as the map key, so it must differ
            // per entry; a repeated name would make put replace the earlier record and leave fewer
            // than twenty-six entries.
            pageInfo0.className = "cn.zenrevik.autolite.ui.fragment.UserMusicListFragment";
            // Every entry gets its own freshly created empty int array, so no two records share an
            // extras array.
            pageInfo0.extras = new int[]{};

            // put runs after className is assigned because the key is read from that field at call
            // time; being a HashMap, the map's iteration order does not follow the order of these
            // blocks.
            routes.put(pageInfo0.className, pageInfo0);

            PageInfo pageInfo1 = new PageInfo();
            pageInfo1.id = 998360553;
            pageInfo1.url = "kuwo://cn.zenrevik.autolite/RenneTorWiFiP2pHomeFragment";
            pageInfo1.isRoot = false;
            pageInfo1.enabled = true;
            pageInfo1.addToStack = false;
            pageInfo1.transparent = false;
            pageInfo1.searchable = false;
            pageInfo1.className = "cn.zenrevik.autolite.ui.fragment.RenneTorWiFiP2pHomeFragment";
            pageInfo1.extras = new int[]{};

            routes.put(pageInfo1.className, pageInfo1);

            PageInfo pageInfo2 = new PageInfo();
            pageInfo2.id = 658176896;
            pageInfo2.url = "kuwo://cn.zenrevik.autolite/RenneTorHomeFragment";
            pageInfo2.isRoot = false;
            pageInfo2.enabled = true;
            pageInfo2.addToStack = false;
            pageInfo2.transparent = false;
            pageInfo2.searchable = false;
            pageInfo2.className = "cn.zenrevik.autolite.ui.fragment.RenneTorHomeFragment";
            pageInfo2.extras = new int[]{};

            routes.put(pageInfo2.className, pageInfo2);

            PageInfo pageInfo3 = new PageInfo();
            pageInfo3.id = 611316084;
            pageInfo3.url = "kuwo://cn.zenrevik.autolite/SongListMusicListFragment";
            pageInfo3.isRoot = false;
            pageInfo3.enabled = true;
            pageInfo3.addToStack = false;
            pageInfo3.transparent = false;
            pageInfo3.searchable = false;
            pageInfo3.className = "cn.zenrevik.autolite.ui.fragment.SongListMusicListFragment";
            pageInfo3.extras = new int[]{};

            routes.put(pageInfo3.className, pageInfo3);

            PageInfo pageInfo4 = new PageInfo();
            pageInfo4.id = 306388438;
            pageInfo4.url = "kuwo://cn.zenrevik.autolite/SelfBuildSongListMusicListFragment";
            pageInfo4.isRoot = false;
            pageInfo4.enabled = true;
            pageInfo4.addToStack = false;
            pageInfo4.transparent = false;
            pageInfo4.searchable = false;
            pageInfo4.className = "cn.zenrevik.autolite.ui.fragment.SelfBuildSongListMusicListFragment";
            pageInfo4.extras = new int[]{};

            routes.put(pageInfo4.className, pageInfo4);

            PageInfo pageInfo5 = new PageInfo();
            pageInfo5.id = 2063727811;
            pageInfo5.url = "kuwo://cn.zenrevik.autolite/SelfBuildMusicListFragment";
            pageInfo5.isRoot = false;
            pageInfo5.enabled = true;
            pageInfo5.addToStack = false;
            pageInfo5.transparent = false;
            pageInfo5.searchable = false;
            pageInfo5.className = "cn.zenrevik.autolite.ui.fragment.SelfBuildMusicListFragment";
            pageInfo5.extras = new int[]{};

            routes.put(pageInfo5.className, pageInfo5);

            PageInfo pageInfo6 = new PageInfo();
            pageInfo6.id = 653464552;
            pageInfo6.url = "kuwo://cn.zenrevik.autolite/RankingListFragment";
            pageInfo6.isRoot = false;
            pageInfo6.enabled = true;
            pageInfo6.addToStack = false;
            pageInfo6.transparent = false;
            pageInfo6.searchable = false;
            pageInfo6.className = "cn.zenrevik.autolite.ui.fragment.RankingListFragment";
            pageInfo6.extras = new int[]{};

            routes.put(pageInfo6.className, pageInfo6);

            PageInfo pageInfo7 = new PageInfo();
            pageInfo7.id = 602471821;
            pageInfo7.url = "kuwo://cn.zenrevik.autolite/QualitySettingFragment";
            pageInfo7.isRoot = false;
            pageInfo7.enabled = true;
            pageInfo7.addToStack = false;
            pageInfo7.transparent = false;
            pageInfo7.searchable = false;
            pageInfo7.className = "cn.zenrevik.autolite.ui.fragment.QualitySettingFragment";
            pageInfo7.extras = new int[]{};

            routes.put(pageInfo7.className, pageInfo7);

            PageInfo pageInfo8 = new PageInfo();
            pageInfo8.id = 949425332;
            pageInfo8.url = "content://cn.zenrevik.autolite.nowPlayingFrg";
            pageInfo8.isRoot = false;
            pageInfo8.enabled = true;
            pageInfo8.addToStack = false;
            // transparent is true here without addToStack, the same combination the
            // HomeRecommendFragment entry uses.
            pageInfo8.transparent = true;
            pageInfo8.searchable = false;
            pageInfo8.className = "cn.zenrevik.autolite.ui.fragment.NowPlayingFragment";
            pageInfo8.extras = new int[]{};

            routes.put(pageInfo8.className, pageInfo8);

            PageInfo pageInfo9 = new PageInfo();
            pageInfo9.id = 1787637926;
            pageInfo9.url = "kuwo://cn.zenrevik.autolite/MyCollectionFragment";
            pageInfo9.isRoot = false;
            pageInfo9.enabled = true;
            pageInfo9.addToStack = false;
            pageInfo9.transparent = false;
            pageInfo9.searchable = false;
            pageInfo9.className = "cn.zenrevik.autolite.ui.fragment.MyCollectionFragment";
            pageInfo9.extras = new int[]{};

            routes.put(pageInfo9.className, pageInfo9);

            PageInfo pageInfo10 = new PageInfo();
            pageInfo10.id = 219022201;
            pageInfo10.url = "kuwo://cn.zenrevik.autolite/MusicListFragment";
            pageInfo10.isRoot = false;
            pageInfo10.enabled = true;
            pageInfo10.addToStack = false;
            pageInfo10.transparent = false;
            pageInfo10.searchable = false;
            pageInfo10.className = "cn.zenrevik.autolite.ui.fragment.MusicListFragment";
            pageInfo10.extras = new int[]{};

            routes.put(pageInfo10.className, pageInfo10);

            PageInfo pageInfo11 = new PageInfo();
            pageInfo11.id = 273903115;
            pageInfo11.url = "kuwo://cn.zenrevik.autolite/MainFragment";
            // MainFragment is the only entry with isRoot true; every other record sets it false.
            pageInfo11.isRoot = true;
            pageInfo11.enabled = true;
            // addToStack and transparent are both true here. The same pair is set on the
            // DecorateCenterSkinDetailFragmentV2, DecorateCenterFragment and ClearCacheFragment
            // entries, and those four are the only ones with addToStack true.
            pageInfo11.addToStack = true;
            pageInfo11.transparent = true;
            pageInfo11.searchable = false;
            pageInfo11.className = "cn.zenrevik.autolite.ui.fragment.MainFragment";
            pageInfo11.extras = new int[]{};

            routes.put(pageInfo11.className, pageInfo11);

            PageInfo pageInfo12 = new PageInfo();
            pageInfo12.id = 17497014;
            pageInfo12.url = "kuwo://cn.zenrevik.autolite/LocalMusicFragment";
            pageInfo12.isRoot = false;
            pageInfo12.enabled = true;
            pageInfo12.addToStack = false;
            pageInfo12.transparent = false;
            pageInfo12.searchable = false;
            pageInfo12.className = "cn.zenrevik.autolite.ui.fragment.LocalMusicFragment";
            pageInfo12.extras = new int[]{};

            routes.put(pageInfo12.className, pageInfo12);

            PageInfo pageInfo13 = new PageInfo();
            pageInfo13.id = 1885051043;
            pageInfo13.url = "kuwo://cn.zenrevik.autolite/HomeSearchFragment";
            pageInfo13.isRoot = false;
            pageInfo13.enabled = true;
            pageInfo13.addToStack = false;
            pageInfo13.transparent = false;
            // searchable is true on only two entries, this one and HomeMineFragment.
            pageInfo13.searchable = true;
            pageInfo13.className = "cn.zenrevik.autolite.ui.fragment.HomeSearchFragment";
            pageInfo13.extras = new int[]{};

            routes.put(pageInfo13.className, pageInfo13);

            PageInfo pageInfo14 = new PageInfo();
            pageInfo14.id = 120883519;
            // This url ends in RecommendFragment, while className ends in HomeRecommendFragment.
            // Because the key comes from className, a lookup must use the HomeRecommendFragment
            // name to reach this record.
            pageInfo14.url = "content://cn.zenrevik.autolite.ui.fragment.RecommendFragment";
            pageInfo14.isRoot = false;
            pageInfo14.enabled = true;
            pageInfo14.addToStack = false;
            pageInfo14.transparent = true;
            pageInfo14.searchable = false;
            pageInfo14.className = "cn.zenrevik.autolite.ui.fragment.HomeRecommendFragment";
            pageInfo14.extras = new int[]{};

            routes.put(pageInfo14.className, pageInfo14);

            PageInfo pageInfo15 = new PageInfo();
            pageInfo15.id = 399629554;
            pageInfo15.url = "kuwo://cn.zenrevik.autolite/HomeMineFragment";
            pageInfo15.isRoot = false;
            pageInfo15.enabled = true;
            pageInfo15.addToStack = false;
            pageInfo15.transparent = false;
            // HomeMineFragment is the second searchable entry; on both searchable entries
            // addToStack and transparent stay false.
            pageInfo15.searchable = true;
            pageInfo15.className = "cn.zenrevik.autolite.ui.fragment.HomeMineFragment";
            pageInfo15.extras = new int[]{};

            routes.put(pageInfo15.className, pageInfo15);

            PageInfo pageInfo16 = new PageInfo();
            pageInfo16.id = 965461776;
            pageInfo16.url = "kuwo://cn.zenrevik.autolite/HomeLocalFragment";
            pageInfo16.isRoot = false;
            pageInfo16.enabled = true;
            pageInfo16.addToStack = false;
            pageInfo16.transparent = false;
            pageInfo16.searchable = false;
            pageInfo16.className = "cn.zenrevik.autolite.ui.fragment.HomeLocalFragment";
            pageInfo16.extras = new int[]{};

            routes.put(pageInfo16.className, pageInfo16);

            PageInfo pageInfo17 = new PageInfo();
            pageInfo17.id = 1732740439;
            pageInfo17.url = "kuwo://cn.zenrevik.autolite/DisplayModeFragment";
            pageInfo17.isRoot = false;
            pageInfo17.enabled = true;
            pageInfo17.addToStack = false;
            pageInfo17.transparent = false;
            pageInfo17.searchable = false;
            pageInfo17.className = "cn.zenrevik.autolite.ui.fragment.DisplayModeFragment";
            pageInfo17.extras = new int[]{};

            routes.put(pageInfo17.className, pageInfo17);

            PageInfo pageInfo18 = new PageInfo();
            pageInfo18.id = 1091026536;
            pageInfo18.url = "kuwo://cn.zenrevik.autolite/DecorateCenterSkinDetailFragmentV2";
            pageInfo18.isRoot = false;
            pageInfo18.enabled = true;
            // This entry and DecorateCenterFragment below set addToStack and transparent together
            // with isRoot false, so their flags differ from MainFragment's only in isRoot.
            pageInfo18.addToStack = true;
            pageInfo18.transparent = true;
            pageInfo18.searchable = false;
            pageInfo18.className = "cn.zenrevik.autolite.ui.fragment.DecorateCenterSkinDetailFragmentV2";
            pageInfo18.extras = new int[]{};

            routes.put(pageInfo18.className, pageInfo18);

            PageInfo pageInfo19 = new PageInfo();
            pageInfo19.id = 1697707522;
            pageInfo19.url = "kuwo://cn.zenrevik.autolite/DecorateCenterFragment";
            pageInfo19.isRoot = false;
            pageInfo19.enabled = true;
            pageInfo19.addToStack = true;
            pageInfo19.transparent = true;
            pageInfo19.searchable = false;
            pageInfo19.className = "cn.zenrevik.autolite.ui.fragment.DecorateCenterFragment";
            pageInfo19.extras = new int[]{};

            routes.put(pageInfo19.className, pageInfo19);

            PageInfo pageInfo20 = new PageInfo();
            pageInfo20.id = 2108929025;
            pageInfo20.url = "kuwo://cn.zenrevik.autolite/CollectSongListListFragment";
            pageInfo20.isRoot = false;
            pageInfo20.enabled = true;
            pageInfo20.addToStack = false;
            pageInfo20.transparent = false;
            pageInfo20.searchable = false;
            pageInfo20.className = "cn.zenrevik.autolite.ui.fragment.CollectSongListListFragment";
            pageInfo20.extras = new int[]{};

            routes.put(pageInfo20.className, pageInfo20);

            PageInfo pageInfo21 = new PageInfo();
            pageInfo21.id = 792197233;
            pageInfo21.url = "kuwo://cn.zenrevik.autolite/ClearCacheFragment";
            pageInfo21.isRoot = false;
            pageInfo21.enabled = true;
            // ClearCacheFragment has the same flag set as the two DecorateCenter entries:
            // addToStack and transparent true, isRoot and searchable false.
            pageInfo21.addToStack = true;
            pageInfo21.transparent = true;
            pageInfo21.searchable = false;
            pageInfo21.className = "cn.zenrevik.autolite.ui.fragment.ClearCacheFragment";
            pageInfo21.extras = new int[]{};

            routes.put(pageInfo21.className, pageInfo21);

            PageInfo pageInfo22 = new PageInfo();
            pageInfo22.id = 117094263;
            pageInfo22.url = "kuwo://cn.zenrevik.autolite/BatchOperationFragment";
            pageInfo22.isRoot = false;
            pageInfo22.enabled = true;
            pageInfo22.addToStack = false;
            pageInfo22.transparent = false;
            pageInfo22.searchable = false;
            pageInfo22.className = "cn.zenrevik.autolite.ui.fragment.BatchOperationFragment";
            pageInfo22.extras = new int[]{};

            routes.put(pageInfo22.className, pageInfo22);

            PageInfo pageInfo23 = new PageInfo();
            pageInfo23.id = 926376704;
            pageInfo23.url = "kuwo://cn.zenrevik.autolite/ArtistMusicListFragment";
            pageInfo23.isRoot = false;
            pageInfo23.enabled = true;
            pageInfo23.addToStack = false;
            pageInfo23.transparent = false;
            pageInfo23.searchable = false;
            pageInfo23.className = "cn.zenrevik.autolite.ui.fragment.ArtistMusicListFragment";
            pageInfo23.extras = new int[]{};

            routes.put(pageInfo23.className, pageInfo23);

            PageInfo pageInfo24 = new PageInfo();
            pageInfo24.id = 1182762365;
            pageInfo24.url = "kuwo://cn.zenrevik.autolite/ArtistFragment";
            pageInfo24.isRoot = false;
            pageInfo24.enabled = true;
            pageInfo24.addToStack = false;
            pageInfo24.transparent = false;
            pageInfo24.searchable = false;
            pageInfo24.className = "cn.zenrevik.autolite.ui.fragment.ArtistFragment";
            pageInfo24.extras = new int[]{};

            routes.put(pageInfo24.className, pageInfo24);

            PageInfo pageInfo25 = new PageInfo();
            pageInfo25.id = 1294292913;
            pageInfo25.url = "kuwo://cn.zenrevik.autolite/AboutFragment";
            pageInfo25.isRoot = false;
            pageInfo25.enabled = true;
            pageInfo25.addToStack = false;
            pageInfo25.transparent = false;
            pageInfo25.searchable = false;
            pageInfo25.className = "cn.zenrevik.autolite.ui.fragment.AboutFragment";
            pageInfo25.extras = new int[]{};

            // AboutFragment is the last record. After this put the map holds twenty-six entries,
            // so later calls no longer enter the fill block.
            routes.put(pageInfo25.className, pageInfo25);
        }
        // Returned whether or not the block ran; on the filling call it is the map just populated.
        return routes;
    }

    /**
     * The class's static initializer sets this field before any static method runs, so getRoutes
     * never sees it as null even though it is declared after the method; no method in this class
     * empties it.
     */
    private static Map<String, PageInfo> routes = new HashMap<>();
}
