/*
 * Keeps an in-memory copy of the logged-in user's subscribed albums, fetched through
 * LongAudioSubscribeApi. init runs once: it fires a forced fetch and then subscribes
 * loginListener, which refetches on login and wipes the copy on logout. Each fetch stamps
 * initLoadingUid with the user's uid, and a response is applied only if that stamp still matches,
 * so a late answer from an older request or from before a logout is dropped. An accepted response
 * replaces the list and posts a KIND_PAY event whose SubscribeRefreshListener calls onUpdate on
 * its PayListener.
 */
package app.evbevik;

import api.LongAudioSubscribeApi;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo;
import events.EventBus;
import events.EventKind;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.text.g_2;
import app.listener2.NoOpUserListener;
import logging.Logger2;
import observer.PayListener;
import app.user.UserInfoHelper;
import app.userinfo.VipManagerProvider;

public final class EvbeVikSubscribeMgr {
    public static final EvbeVikSubscribeMgr INSTANCE = new EvbeVikSubscribeMgr();
    /**
     * Shared, mutable list handed out as-is by getSubscribeList; it is cleared and refilled in
     * place, so anyone holding the reference sees each refresh.
     */
    private static final List<EvbeVikAlbumInfo> subscribeAlbums = new ArrayList<>();
    /**
     * Becomes true on the first accepted response and false again on logout.
     */
    private static boolean listLoaded = false;
    private static boolean initialized = false;
    /**
     * Holds the uid of the last request that was started, not the last one loaded, or -1 after
     * logout. volatile
     * because the response callback and login events read it.
     */
    private static volatile int initLoadingUid = -1;

    private EvbeVikSubscribeMgr() {
    }

    public static final void init() {
        // Guard so that repeated init calls neither refetch nor subscribe loginListener a second
        // time.
        if (initialized) {
            return;
        }
        initialized = true;
        INSTANCE.requestList(true);
        EventBus.getInstance().subscribe(
                EventKind.KIND_USER_INFO, loginListener
        );
    }

    /**
     * forceRequest bypasses the same-uid skip below; without it, a call for the uid already
     * stamped returns early. Nothing is requested unless UserInfoHelper.isLoginPending() is true.
     */
    private final void requestList(boolean forceRequest) {
        Logger2.info("EvbeVikSubscribeMgr", "requestList-forceRequest:" + forceRequest + " curInitLoadingUid:" + initLoadingUid);
        UserInfo userInfo;
        if (UserInfoHelper.isLoginPending()) {
            userInfo = VipManagerProvider.getInstance().getUserInfo();
            if (!forceRequest
                    && initLoadingUid == userInfo.getUid()) {
                Logger2.info("EvbeVikSubscribeMgr", "requestList-return");
                return;
            }
            initLoadingUid = userInfo.getUid();
            // Copy captured for the lambda and compared with the current stamp when the reply
            // arrives; e.g. a request for uid 5 followed by a logout that sets -1 means the late
            // reply sees 5 != -1 and is ignored.
            final int requestUid = initLoadingUid;
            Logger2.debug("EvbeVikSubscribeMgr-onLogin", "do requestList curInitLoadingUid:" + initLoadingUid);
            LongAudioSubscribeApi.requestSubscribeList(
                    //request 处理
                    result -> {
                        Collection<EvbeVikAlbumInfo> dataList = null;
                        // A failed result or a stale stamp leaves the list, listLoaded and all
                        // listeners untouched.
                        if (result.isOk() && requestUid == initLoadingUid) {
                            listLoaded = true;
                            // Clearing before adding makes the response replace the list, so a
                            // successful reply with an empty or missing list leaves zero albums.
                            subscribeAlbums.clear();
                            KwList<EvbeVikAlbumInfo> kwList = (KwList) result.getData();
                            if (kwList != null) {
                                dataList = kwList.getList();
                            }
                            if (!(dataList == null || dataList.isEmpty())) {
                                subscribeAlbums.addAll(dataList);
                            }
                            //通知
                            EventBus.getInstance().post(
                                    EventKind.KIND_PAY, new SubscribeRefreshListener()
                            );
                        }
                    });
        }
    }

    private static final NoOpUserListener loginListener = new NoOpUserListener() {
        @Override
        public void onLogout(boolean success, String message, int type) {
            // Clears the same list object that getSubscribeList returns; resetting the stamp to -1
            // makes any response still in flight fail its uid check.
            getSubscribeList().clear();
            listLoaded = false;
            initLoadingUid = -1;
        }

        @Override
        public void onLogin(boolean success, String message, String extra) {
            Logger2.info("EvbeVikSubscribeMgr-onLogin", "SubscribeMgrImpl-IUserInfoMgrObserver_OnLogin-suc:" + success);
            if (success) {
                UserInfo userInfo = VipManagerProvider.getInstance().getUserInfo();
                if (userInfo != null) {
                    Logger2.info("EvbeVikSubscribeMgr", "IUserInfoMgrObserver_OnLogin-loginType:" + userInfo.getLoginType());
                    boolean keySame = g_2.s(
                            UserInfo.LOGIN_TYPE_AUTO, userInfo.getLoginType(), true);
                    // The negated keySame becomes forceRequest: when keySame is true, a login for
                    // the uid already stamped is skipped; otherwise the list is always refetched.
                    INSTANCE.requestList(!keySame);
                }
            }
        }
    };

    public static final List getSubscribeList() {
        return subscribeAlbums;
    }

    /*
    公共数据源同步
     */
    public static final class SubscribeRefreshListener extends EventBus.TypedCallback<PayListener> {
        SubscribeRefreshListener() {
        }

        @Override
        public void onRefresh() {
            // observer is inherited from EventBus.TypedCallback; when it is null, nothing is
            // notified.
            PayListener listener = observer;
            if (listener != null) {
                listener.onUpdate();
            }
        }
    }
}
