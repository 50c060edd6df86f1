/*
 * Provides the process-wide SubscribeManager and keeps the logged-in user's subscribed books in
 * memory. start runs only once: it requests the list and then registers loginObserver with
 * PlayStateDispatcher. requestList loads the list only while logged in, and only when forced or
 * when the uid differs from the last one loaded. A non-null result replaces the books and notifies
 * observers asynchronously. A logout clears the cached state, and a successful login loads the
 * list again.
 */
package app.subscribe;

import app.config.AppVariant;
import logging.Logger2;
import app.login.LoginManager;
import app.observer.SubscribeListObserver;
import app.observer.UserInfoObserver;
import app.playstate.PlayState;
import app.playstate.PlayStateDispatcher;
import app.request.Request;
import app.request.RequestCallback;
import app.request.SubscribeRequests;
import app.userinfo.VipManagerProvider;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SubscribeListInfo;

import java.util.ArrayList;
import java.util.List;

public class SubscribeManagerImpl implements SubscribeManager {

	/**
	 * The JVM runs this static block once, on the first getInstance call, so the choice is made
	 * lazily and is thread-safe. Variants 1 and 2 get the no-op manager.
	 */
	private static class Holder {
		private static SubscribeManager instance;

		static {
			int variant = AppVariant.type;
			if (variant == 1 || variant == 2) {
				Logger2.debug("SubscribeMgrImpl", "儿童版畅听订阅理类");
				instance = new NoopSubscribeManager();
			} else {
        instance = new SubscribeManagerImpl();
			}
		}
	}

	public static SubscribeManager getInstance() {
		return Holder.instance;
	}

	private boolean started;
	private final List<BookBean> books = new ArrayList<BookBean>();
  private boolean loaded = false;
  /**
   * The uid of the last load that was started, or -1 when none has been started.
   */
  private volatile int loadingUid = -1;

	@Override
	public void start() {
		if (started) {
			return;
		}
		started = true;
		// The first load is requested before the login observer is attached, so a later login can
		// trigger a second load.
		requestList(true);
		PlayStateDispatcher.getInstance().attach(PlayState.stateOnline, loginObserver);
	}

		/**
	 * 请求列表
	 *
	 * @param forceRequest
	 * 是否强制请求(是否忽略之前的请求)
	 */
	private void requestList(boolean forceRequest) {
		Logger2.debug("SubscribeMgrImpl", "requestList-forceRequest:" + forceRequest + " curInitLoadingUid:"
				+ loadingUid);
		if (LoginManager.isLoggedIn()) {
			final UserInfo info = VipManagerProvider.getInstance().getUserInfo();
			// 是否需要加载列表
      final boolean needLoad = //
          forceRequest || loadingUid != info.getUid();
			if (needLoad) {
        Logger2.info("SubscribeMgrImpl-onLogin", "do requestList");
				Logger2.debug("SubscribeMgrImpl", "requestList-do");
				// This is set before the asynchronous call, so a repeated call for the same uid is
				// skipped while the first load is still running.
				loadingUid = info.getUid();
				SubscribeRequests.requestSubscribeList(new RequestCallback<SubscribeListInfo>() {
					@Override
					public void onResult(Request request, SubscribeListInfo result) {
            // A null result keeps the previous books and the loaded flag unchanged.
            if (result != null) {
							loaded = true;
							books.clear();
							books.addAll(result.getBooks());
							PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateMuted,
									new PlayStateDispatcher.Caller<SubscribeListObserver>() {
										@Override
										public void call() {
											observer.onListUpdated();
										}

									});
						}
					}
				});
			} else {
				Logger2.debug("SubscribeMgrImpl", "requestList-return");
			}
		}
	}

	final UserInfoObserver loginObserver = new UserInfoObserver() {
    @Override
		public void onLogout(boolean suc, String msg, int code) {
			// Clears cached books, the loaded flag and the last loading uid.
			books.clear();
			loaded = false;
			// Resetting to -1 lets the next login, even a third-party one for the same uid, pass
			// the needLoad check.
			loadingUid = -1;
		}

		@Override
		public void onUserInfoChanged(boolean arg0, String arg1) {
		}

    @Override
		public void onLogin(boolean suc, String msg, String force) {
			Logger2.debug("SubscribeMgrImpl-onLogin", "SubscribeMgrImpl-IUserInfoMgrObserver_OnLogin-suc:"
					+ suc);
			if (suc) {
				final UserInfo info = VipManagerProvider.getInstance().getUserInfo();
				if (info != null) {
					Logger2.debug("SubscribeMgrImpl", "IUserInfoMgrObserver_OnLogin-loginType:" + info.getLoginType());
					// A third-party login does not force the load, so it reloads only when the uid
					// differs from loadingUid.
					boolean isThirdLogin = UserInfo.LOGIN_TYPE_THIRD.equalsIgnoreCase(info.getLoginType());
					requestList(!isThirdLogin);
				}
			}
		}
	};
}
