/*
 * Handles page-operation requests that arrive as a Bundle and opens, closes or plays music pages
 * to match them. dispatch reads the page key and routes to one handler per page. Each handler
 * reads the current navigation, login and player state, then pushes or pops fragments or starts
 * playback. It reports the outcome through ResultBroadcaster under the same page name. Most
 * navigation goes through runAfterDelay, which registers the work as an EventBus callback, so it
 * runs later rather than inside dispatch. Some checks, such as login or the current track, are
 * made before deferring, and others only when the deferred block runs.
 */
package app.deeplink;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.deeplink3.PageNavigator;
import app.model.ResponseResult;
import app.user.UserInfoHelper;
import app.navigation.NavControllerProxy;
import app.playback2.PlayQueueRequest;

import cn.zenrevik.autolite.common.navigation.KwNavHostFragment;
import cn.zenrevik.autolite.mode.personalrec.PersonalRecPlayMgr;
import cn.zenrevik.autolite.playcontrol.KwPlayController;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.fragment.HomeMineFragment;
import cn.zenrevik.autolite.ui.fragment.HomeRecommendFragment;
import cn.zenrevik.autolite.ui.fragment.MainFragment;
import cn.zenrevik.autolite.ui.fragment.MyCollectionFragment;
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment;
import cn.zenrevik.autolite.ui.fragment.SelfBuildMusicListFragment;
import cn.zenrevik.autolite.ui.fragment.SelfBuildSongListMusicListFragment;
import cn.zenrevik.autolite.ui.fragment.UserMusicListFragment;
import cn.zenrevik.autolite.util.PreferenceUtil;
import cn.zenrevik.autolite.util.deeplink.box.DeepLinkFragmentOpenHelper;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.AppActivityManager;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.nav.NavRuntimeConf;
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType;
import cn.zenrevik.pay.WebPayUtils;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import player.PlayerManager;

import events.EventBus;

import executor.ExecutorResult;
import executor.ResultBroadcaster;

import songlist.SelfBuildListHelper;

import java.util.List;

import logging.Logger2;

/**
 * All members are static and the only fields are constants, so each call reads navigation, login
 * and player state fresh when it runs.
 */
public class  PageOperations {

    /**
     * The action string that marks a request as a page operation; isPageAction compares incoming
     * actions against it.
     */
    public static String getActionName() {
        return "cn.zenrevik.kwmusicauto.action.PAGE_OPERATION";
    }

    /**
     * The comparison is called on the constant, so a null action returns false instead of
     * throwing.
     */
    public static boolean isPageAction(String action) {
        return getActionName().equals(action);
    }

    /**
     * A null bundle, a missing or empty page, or an unknown page value returns without
     * broadcasting any result. The open flag defaults differently per page: mine and my_song_list
     * treat a missing "open" as true, while the others go through isOpenRequested and treat it as
     * false. For example, a bundle holding only key_page="playing" becomes postPlayingPage(false),
     * which is a close request.
     */
    public static void dispatch(Bundle extra) {
        if (extra == null) {
            return;
        }

        // The default of "" makes a missing key look the same as an empty value, and the check
        // below rejects both.
        String page= extra.getString(KEY_PAGE, "");
        Logger2.info(TAG,"[dispatch] page:" + page);
        if (!StringUtils.isNotEmpty(page)) {
            return;
        }

        switch (page) {
            case PAGE_MINE:
                // The open or close decision is made now; the navigation itself is deferred inside
                // openMine and closeMine.
                if (getOpenFlag(extra, true)) {
                    openMine();
                } else {
                    closeMine();
                }
                break;
            case PAGE_MY_SONG_LIST:
                postMySongList(getOpenFlag(extra, true));
                break;
            case PAGE_MY_COLLECTION:
                postMyCollection(isOpenRequested(extra));
                break;
            case PAGE_PLAYING:
                postPlayingPage(isOpenRequested(extra));
                break;
            case PAGE_PLAY_LIST:
                openPlayingList(isOpenRequested(extra));
                break;
            case PAGE_DAILY_RECOMMEND:
                // Daily recommend reads no open flag and always tries to start playback.
                openDailyRecommend();
                break;
            case PAGE_RECENTLY_PLAY_PAGE:
                postRecentlyPage(isOpenRequested(extra));
                break;
            case PAGE_PLAY_RECORD_LIST:
                openRecentPlayRecords(isOpenRequested(extra));
                break;
            case PAGE_SONG_LIST:
                // A missing name becomes "", which indexOfSongList reports as not found, so the
                // result is noData.
                postSongList(extra.getString(KEY_SONG_LIST_NAME, ""));
                break;
            case PAGE_VIP:
                postVip();
                break;
            default:
        }
    }

    /**
     * Defaults to false, so for the pages using this helper an absent "open" key means a close
     * request.
     */
    static boolean isOpenRequested(Bundle extra) {
        return getOpenFlag(extra, false);
    }

    /**
     * A null bundle returns the given default instead of throwing.
     */
    static boolean getOpenFlag(Bundle extra, boolean defaultValue) {
        if (extra == null) {
            return defaultValue;
        }
        return extra.getBoolean(KEY_OPEN, defaultValue);
    }

    private static void postVip() {
        runAfterDelay(WebPayUtils.INSTANCE::openVipCenter);
    }

    private static void postSongList(String songListName) {
        runAfterDelay(() -> openSongList(songListName));
    }

    /**
     * Login is checked before deferring, so loginRequired is broadcast at once. The song-list
     * handlers instead check login inside the deferred block.
     */
    private static void postMyCollection(boolean open) {
        if (!UserInfoHelper.isLoggedIn()) {
            ResultBroadcaster.broadcastResult(PAGE_MY_COLLECTION, ExecutorResult.loginRequired());
            return;
        }
        runAfterDelay(() -> showMyCollection(open));
    }

    private static void postMySongList(boolean open) {
        runAfterDelay(() -> openMySongList(open));
    }

    /**
     * Only called from handlePlayRecords, after the records have been confirmed non-empty.
     */
    private static void postPlayRecordList() {
        runAfterDelay(() -> openPlayRecordList());
    }

    private static void postRecentlyPage(boolean open) {
        runAfterDelay(() -> openRecentlyPage(open));
    }

    /**
     * There are four outcomes. Page showing and open gives pageOpened; showing and close pops the
     * back stack and reports success; not showing and open pushes UserMusicListFragment; not
     * showing and close gives alreadyInState. The check is by fragment class only, so any
     * UserMusicListFragment counts as showing.
     */
    private static void openRecentlyPage(boolean open) {
        if (NavControllerProxy.isCurrentPage(UserMusicListFragment.class)) {
            if (open) {
                ResultBroadcaster.broadcastResult(PAGE_RECENTLY_PLAY_PAGE, ExecutorResult.pageOpened());
            } else {
                NavControllerProxy.popBackStack();
                ResultBroadcaster.broadcastSuccess(PAGE_RECENTLY_PLAY_PAGE);
            }
        } else {
            if (open) {
                Bundle bundle = new Bundle();
                bundle.putString("list", "最近播放");
                DeepLinkFragmentOpenHelper.INSTANCE.openFragment(UserMusicListFragment.class, bundle);
                ResultBroadcaster.broadcastResult(PAGE_RECENTLY_PLAY_PAGE, ExecutorResult.success());
            } else {
                ResultBroadcaster.broadcastResult(PAGE_RECENTLY_PLAY_PAGE, ExecutorResult.alreadyInState());
            }
        }
    }

    private static void openRecentPlayRecords(boolean open) {
        // Loading is asynchronous; the result is broadcast from the callback, not from this
        // method. Here open=false means play the records rather than close a page.
        PlayerManager.getRecentlyPlayMgr().loadRecentlyPlayed(RecentlyPlayType.SONG, (result) -> handlePlayRecords(open, result));
    }

    /**
     * A failed load, non-list data, or a null or empty list all broadcast noData. With records
     * present, open=true defers opening the record page. open=false replaces the play queue with
     * the records starting at position 0 and plays at once.
     */
    private static void handlePlayRecords(boolean open, ResponseResult result) {
        if (!result.isSuccess()) {
            ResultBroadcaster.broadcastResult(PAGE_PLAY_RECORD_LIST, ExecutorResult.noData());
            return;
        }

        Object data = result.getData();
        if (!(data instanceof List<?>)) {
            //类型不匹配
            ResultBroadcaster.broadcastResult(PAGE_PLAY_RECORD_LIST, ExecutorResult.noData());
            return;
        }

        // Only the container type was checked above; the elements are taken as Music without a
        // check.
        List<Music> list = (List<Music>) data;
        if (list == null || list.isEmpty()) {
            ResultBroadcaster.broadcastResult(PAGE_PLAY_RECORD_LIST, ExecutorResult.noData());
        } else {
            if (open) {
                postPlayRecordList();
            } else {
                KwPlayController.INSTANCE.replaceAndPlay(new PlayQueueRequest(list, "recently", null, 0, PlayFrom.OTHER.getValue()));
                ResultBroadcaster.broadcastSuccess(PAGE_PLAY_RECORD_LIST);
            }
        }
    }

    /**
     * Gated on the recommend preference; when it is off, otherError("not support") is broadcast
     * and nothing plays.
     */
    private static void openDailyRecommend() {
        if (PreferenceUtil.INSTANCE.isRecommendOpen()) {
            PersonalRecPlayMgr.INSTANCE.playRecommend(PlayFrom.OTHER.getValue(), null, null, null);
            ResultBroadcaster.broadcastSuccess(PAGE_DAILY_RECOMMEND);
        } else {
            ResultBroadcaster.broadcastResult(PAGE_DAILY_RECOMMEND, ExecutorResult.otherError("not support"));
        }
    }

    /**
     * This precondition is checked before deferring: with no current track, noData is broadcast at
     * once and no page is touched.
     */
    private static void openPlayingList(boolean open) {
        if (PlayerManager.getPlayControl().getCurrentMusic() == null) {
            Logger2.info(TAG, "[openPlayingList] error nowPlayingMusic is null");
            ResultBroadcaster.broadcastResult(PAGE_PLAY_LIST, ExecutorResult.noData());
        } else {
            runAfterDelay(() -> openPlayingListPage(open));
        }
    }

    private static void postPlayingPage(boolean open) {
        runAfterDelay(() -> openPlayingPage(open));
    }

    /**
     * Closing while the playing page is current navigates to HomeRecommendFragment instead of
     * popping the back stack. Opening from elsewhere needs a non-null, non-empty play list,
     * otherwise noData. Closing while the page is not current gives alreadyInState.
     */
    private static void openPlayingPage(boolean open) {
        boolean isNowPlayingFragmentShowing = NavControllerProxy
                .isCurrentPage(NowPlayingFragment.class);

        Logger2.info(TAG, "[openPlayingPage] isNowPlayingFragmentShowing: " + isNowPlayingFragmentShowing + ", open: " + open);

        if (isNowPlayingFragmentShowing) {
            if (open) {
                ResultBroadcaster.broadcastResult(PAGE_PLAYING, ExecutorResult.pageOpened());
            } else {
                Bundle bundle = new Bundle();
                DeepLinkFragmentOpenHelper.INSTANCE.openFragment(HomeRecommendFragment.class, bundle);
                ResultBroadcaster.broadcastSuccess(PAGE_PLAYING);
            }
        } else {
            if (open) {
                MusicList musicList = PlayerManager.getPlayControl().getPlayList();
                if (musicList != null && !musicList.isEmpty()) {
                    Bundle bundle = new Bundle();
                    DeepLinkFragmentOpenHelper.INSTANCE.openFragment(NowPlayingFragment.class, bundle);
                    ResultBroadcaster.broadcastResult(PAGE_PLAYING, ExecutorResult.success());
                } else {
                    Logger2.error(TAG, "openPlayingPage, music no data");
                    ResultBroadcaster.broadcastResult(PAGE_PLAYING, ExecutorResult.noData());
                }
            } else {
                ResultBroadcaster.broadcastResult(PAGE_PLAYING, ExecutorResult.alreadyInState());
            }
        }
    }

    /**
     * Decides on the playing-list panel inside NowPlayingFragment, using the fragment's own
     * isShowPlayingList state when that page is current. It calls openOrClosePlayingList only when
     * the panel must change, and otherwise reports pageOpened or alreadyInState.
     */
    private static void openPlayingListPage(boolean open) {
        boolean isNowPlayingFragmentShowing = NavControllerProxy
                .isCurrentPage(NowPlayingFragment.class);

        Logger2.info(TAG, "[openPlayingList] isNowPlayingFragmentShowing: " + isNowPlayingFragmentShowing + ", open: " + open);

        if (isNowPlayingFragmentShowing) {
            NowPlayingFragment playingFragment = NavControllerProxy
                    .findFragment(NowPlayingFragment.class);
            if (playingFragment == null) {
                ResultBroadcaster.broadcastResult(PAGE_PLAY_LIST,
                        ExecutorResult.otherError("playingFragment not found"));
                return;
            }

            if (playingFragment.isShowPlayingList()) {
                if (open) {
                    ResultBroadcaster.broadcastResult(PAGE_PLAY_LIST, ExecutorResult.pageOpened());
                } else {
                    playingFragment.openOrClosePlayingList(false);
                    ResultBroadcaster.broadcastResult(PAGE_PLAY_LIST, ExecutorResult.success());
                }
            } else {
                if (open) {
                    playingFragment.openOrClosePlayingList(true);
                    ResultBroadcaster.broadcastResult(PAGE_PLAY_LIST, ExecutorResult.success());
                } else {
                    ResultBroadcaster.broadcastResult(PAGE_PLAY_LIST, ExecutorResult.alreadyInState());
                }
            }

        } else {
            // Success is broadcast before the panel actually opens. The panel opens in a second
            // deferred step after navigation, so an open request from another page passes through
            // runAfterDelay twice.
            if (open) {
                Bundle bundle = new Bundle();
                //打开正在播放页面
                DeepLinkFragmentOpenHelper.INSTANCE.openFragment(NowPlayingFragment.class, bundle);
                runAfterDelay(() -> openPlayingListPanel());
                ResultBroadcaster.broadcastResult(PAGE_PLAY_LIST, ExecutorResult.success());
            } else {
                ResultBroadcaster.broadcastResult(PAGE_PLAY_LIST, ExecutorResult.alreadyInState());
            }
        }
    }

    /**
     * The page is checked again because the navigation pushed in the previous step may not have
     * taken effect. Nothing is broadcast if the page is not current or the panel is already shown.
     * Only a missing fragment broadcasts, which comes after the success already sent.
     */
    private static void openPlayingListPanel() {
        //再次检查当前显示的是不是正在播放页面
        boolean isNowPlayingFragmentOpen = NavControllerProxy
                .isCurrentPage(NowPlayingFragment.class);

        Logger2.info(TAG, "[openPlayingList] isNowPlayingFragmentOpen : " + isNowPlayingFragmentOpen);

        if (isNowPlayingFragmentOpen) {
            NowPlayingFragment playingFragment = NavControllerProxy
                    .findFragment(NowPlayingFragment.class);
            if (playingFragment == null) {
                ResultBroadcaster.broadcastResult(PAGE_PLAY_LIST,
                        ExecutorResult.otherError("playingFragment not found"));
                return;
            }

            if (!playingFragment.isShowPlayingList()) {
                playingFragment.openOrClosePlayingList(true);
            }
        }
    }

    /**
     * The bundle requests auto_play and tags the page id, so opening this page from a request also
     * starts playback inside the fragment.
     */
    private static void openPlayRecordList() {
        boolean showing = NavControllerProxy.isCurrentPage(UserMusicListFragment.class);
        if (showing) {
            ResultBroadcaster.broadcastResult(PAGE_PLAY_RECORD_LIST, ExecutorResult.pageOpened());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("auto_play", true);
            bundle.putString("list", "最近播放");
            bundle.putString("keyPageId", "PlayRecord");
            UserMusicListFragment.Companion.open(bundle);
            ResultBroadcaster.broadcastSuccess(PAGE_PLAY_RECORD_LIST);
        }
    }

    /**
     * The checks run in order: login, then name lookup, then the current page. The page check is
     * by class only, so if a different self-built list is showing, pageOpened is reported and the
     * shown list is not switched.
     */
    private static void openSongList(String songListName) {
        if (!UserInfoHelper.isLoggedIn()) {
            Logger2.warn(TAG, "[openSongList] 请先登录 openSongList ： " + songListName);
            ResultBroadcaster.broadcastResult(PAGE_SONG_LIST, ExecutorResult.loginRequired());
            return;
        }

        // Only the sign of the index is used; a negative value means the name is not among the
        // user's lists.
        final int index = indexOfSongList(songListName);
        if (index < 0) {
            Logger2.warn(TAG, "[openSongList] 歌单不存在 ： " + songListName);
            ResultBroadcaster.broadcastResult(PAGE_SONG_LIST, ExecutorResult.noData());
            return;
        }

        boolean showing = NavControllerProxy
                .isCurrentPage(SelfBuildSongListMusicListFragment.class);
        if (!showing) {
            Bundle bundle = new Bundle();
            bundle.putString("name", songListName);
            bundle.putString("autoPlay", "true");
            DeepLinkFragmentOpenHelper.INSTANCE.openFragment(SelfBuildSongListMusicListFragment.class, bundle);
            ResultBroadcaster.broadcastSuccess(PAGE_SONG_LIST);
        } else {
            ResultBroadcaster.broadcastResult(PAGE_SONG_LIST, ExecutorResult.pageOpened());
        }
    }

    /**
     * The fragment tree is logged first for diagnostics only. Success is broadcast before the
     * deferred navigation runs, so it reports that navigation was scheduled.
     */
    private static void openMine() {
        logMainActivityFragments();

        boolean mining = isMineShowing();
        Logger2.info(TAG, "[openMine] main is on top, isMineShowing: " + mining);

        if (mining) {
            ResultBroadcaster.broadcastResult(PAGE_MINE, ExecutorResult.pageOpened());
        } else {
            runAfterDelay(PageNavigator.INSTANCE::openPage1005);
            ResultBroadcaster.broadcastResult(PAGE_MINE, ExecutorResult.success());
        }
    }

    /**
     * A close takes effect only when the app is in the foreground and mine is showing. In every
     * other case, including background, alreadyInState is broadcast.
     */
    private static void closeMine() {
        boolean inFront = AppActivityManager.Companion.getInstance().isInForeground();
        if (inFront) {
            boolean mining = isMineShowing();
            Logger2.info(TAG, "[closeMine] isMineShowing: " + mining);

            if (mining) {
                runAfterDelay(PageNavigator.INSTANCE::openPage1001);
                ResultBroadcaster.broadcastResult(PAGE_MINE, ExecutorResult.success());
                return;
            }

        }
        ResultBroadcaster.broadcastResult(PAGE_MINE, ExecutorResult.alreadyInState());
    }

    private static void showMyCollection(boolean open) {
        // The same four-way matrix as openRecentlyPage, keyed on MyCollectionFragment, with tab
        // index "0" passed when opening.
        boolean showing = NavControllerProxy.isCurrentPage(MyCollectionFragment.class);
        if (showing) {
            if (open) {
                ResultBroadcaster.broadcastResult(PAGE_MY_COLLECTION, ExecutorResult.pageOpened());
            } else {
                NavControllerProxy.popBackStack();
                ResultBroadcaster.broadcastSuccess(PAGE_MY_COLLECTION);
            }
        } else {
            if (open) {
                Bundle bundle = new Bundle();
                bundle.putString("index", "0");
                DeepLinkFragmentOpenHelper.INSTANCE.openFragment(MyCollectionFragment.class, bundle);
                ResultBroadcaster.broadcastResult(PAGE_MY_COLLECTION, ExecutorResult.success());
            } else {
                ResultBroadcaster.broadcastResult(PAGE_MY_COLLECTION, ExecutorResult.alreadyInState());
            }
        }
    }

    /**
     * Login is checked first, then the number of self-built lists, where null counts as 0 and
     * gives noData. With one list and open=false the list plays directly and "1" is broadcast. One
     * list and open=true opens the page and broadcasts "1". Three lists open the page and
     * broadcast "2", so "2" means more than one.
     */
    private static void openMySongList(boolean open) {
        if (!UserInfoHelper.isLoggedIn()) {
            Logger2.warn(TAG, "请先登录 openMySongList ：");
            ResultBroadcaster.broadcastResult(PAGE_MY_SONG_LIST, ExecutorResult.loginRequired());
            return;
        }

        List<MusicList> list = SelfBuildListHelper.getMusicLists();
        final int size = list == null ? 0 : list.size();
        if (size == 0) {
            Logger2.warn(TAG, "自建歌单数量为0 ");
            ResultBroadcaster.broadcastResult(PAGE_MY_SONG_LIST, ExecutorResult.noData());
            return;
        }

        // with a single list and open == false, play that list directly instead of opening the page
        if (open || size > 1) {
            boolean showing = NavControllerProxy.isCurrentPage(SelfBuildMusicListFragment.class);
            if (!showing) {
                // The page path is a root SourceType with the title appended as its one child; it
                // is passed along with the title as page name.
                String title = SourceType.makeNoEmptyStr("我的歌单");
                SourceType p = SourceType.makeSourceTypeWithRoot(null);
                p = p.appendChild(title);
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("keyPageName", title);
                bundle.putSerializable("keyPagePath", p);
                // This flag hands the single-list case to the fragment, which can auto-play when
                // only one list exists.
                bundle.putBoolean("key_auto_play_if_only_one", true);
                bundle.putString("keyPageId", "MusicListDetail");
                DeepLinkFragmentOpenHelper.INSTANCE.openFragment(SelfBuildMusicListFragment.class, bundle);
                ResultBroadcaster.broadcastData(PAGE_MY_SONG_LIST, size == 1 ? "1" : "2");
            } else {
                ResultBroadcaster.broadcastResult(PAGE_MY_SONG_LIST, ExecutorResult.pageOpened());
            }
        } else {
            Logger2.warn(TAG, "自建歌单数量为0 ");

            // size is exactly 1 on this branch, so index 0 exists, but the entry itself may still
            // be null.
            MusicList musicList = list.get(0);
            if (musicList == null) {
                ResultBroadcaster.broadcastResult(PAGE_MY_SONG_LIST, ExecutorResult.noData());
                return;
            }

            List<Music> musics = musicList.getMusics();
            if (musics == null || musics.isEmpty()) {
                ResultBroadcaster.broadcastResult(PAGE_MY_SONG_LIST, ExecutorResult.noData());
                return;
            }
            // The play reason joins the prefix, the user id and the list name with no separator
            // between the id and the name.
            final String reason = "self_build_list_" + UserInfoHelper.getUserInfo().getUid() + musicList.getName();
            KwPlayController.INSTANCE.replaceAndPlay(
                    new PlayQueueRequest(musics, reason, null, 0, PlayFrom.OTHER.getValue())
            );
            ResultBroadcaster.broadcastData(PAGE_MY_SONG_LIST, "1");
        }

    }

    /**
     * Uses an exact, case-sensitive name match, and the first match wins when names repeat. It
     * returns -1 for an empty name, a null list or no match.
     */
    private static int indexOfSongList(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        List<MusicList> list = SelfBuildListHelper.getMusicLists();
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * There are two navigation layouts. With the view-pager main tab, mine counts only when
     * MainFragment is current and its current tab is 2; otherwise HomeMineFragment must be the
     * current page.
     */
    private static boolean isMineShowing() {

        if (NavRuntimeConf.INSTANCE.isVpMainTab()) {
            boolean main = NavControllerProxy.isCurrentPage(MainFragment.class);
            if (main) {
                MainFragment f = NavControllerProxy.findFragment(MainFragment.class);
                // tab 2 of the main page is the mine tab
                if (f != null && f.getCurTab() == 2) {
                    return true;
                }
            }
            return false;
        }

        return NavControllerProxy.isCurrentPage(HomeMineFragment.class);
    }

    /**
     * Returns "<count>个, " followed by each simple class name with a trailing comma, or "null" for
     * a null manager. It recurses only into KwNavHostFragment and MainFragment children, and those
     * nested descriptions are logged separately rather than added to the returned string.
     */
    private static String describeFragments(FragmentManager fm) {
        if (fm != null) {
            List<Fragment> fragmentList = fm.getFragments();
            StringBuilder sb = new StringBuilder();
            for (Fragment f : fragmentList) {
                String name = f.getClass().getSimpleName();
                sb.append(name).append(",");
                if (f instanceof KwNavHostFragment) {
                    Logger2.info(TAG, "KwNavHostFragment:::: " + describeFragments(f.getChildFragmentManager()));
                } else if (f instanceof MainFragment) {
                    Logger2.info(TAG, "MainFragment:::: " + describeFragments(f.getChildFragmentManager()));
                }
            }
            return fragmentList.size() + "个, " + sb;
        }
        return "null";
    }

    /**
     * Diagnostic only; it does not affect navigation and is skipped when no MainActivity instance
     * exists.
     */
    private static void logMainActivityFragments() {
        FragmentActivity mainActivity = MainActivity.Companion.getInstance();
        if (mainActivity != null) {
            String desc = describeFragments(mainActivity.getSupportFragmentManager());
            Logger2.info(TAG, "mainActivity:::: " + desc);
        }
    }

    private static final String TAG = "PageOperations";

    /**
     * Package-private, unlike the other keys, so other classes in this package can build or read
     * requests with it.
     */
    static final String KEY_PAGE = "key_page";
    private static final String KEY_OPEN = "open";

    private static final String KEY_SONG_LIST_NAME = "song_list_name";


    /**
     * Page values matched in dispatch; each is also the key under which that page's result is
     * broadcast.
     */
    private static final String PAGE_MINE = "mine";
    private static final String PAGE_MY_SONG_LIST = "my_song_list";
    private static final String PAGE_MY_COLLECTION = "my_collection";
    private static final String PAGE_PLAYING = "playing";
    private static final String PAGE_PLAY_LIST = "play_list";
    private static final String PAGE_DAILY_RECOMMEND = "daily_recommend";
    private static final String PAGE_RECENTLY_PLAY_PAGE = "recently_page";
    private static final String PAGE_PLAY_RECORD_LIST = "play_record_list";
    private static final String PAGE_SONG_LIST = "song_list";
    private static final String PAGE_VIP = "vip";
    // runs the block after a 500 ms delay
    private static void runAfterDelay(Runnable block){
        if(block==null){
            return;
        }
        EventBus.getInstance().subscribeWithCode(500, new EventBus.Callback(){

            @Override
            public void call() {
                block.run();
            }
        });
    }
}
