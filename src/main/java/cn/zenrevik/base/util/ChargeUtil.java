/*
 * Gates playing and downloading of chapters. checkPlayPermission answers synchronously when
 * offline or when the first chapter has a local record, using stored pay types, membership and the
 * strong-login check. Otherwise it, like requestDownload, stamps an entrance on the task and runs
 * a TsChargeTask on KwThreadPool under the logged-in, temporary or empty user identity. Results
 * come back through the one static chargeListener, which switches on the entrance to reach
 * handlers that end in the task's onChargeSuccess, onError, onChaptersLoaded or onStart, or in a
 * toast.
 */
package cn.zenrevik.base.util;

import androidx.annotation.NonNull;

import vip.music.MusicChargeUtils;
import app.task.ChapterRecord;
import app.charge2.ChapterChargeTask;
import app.charge2.ChargeTaskListener;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.changtingkit.verify.ChargeRequest;
import cn.zenrevik.changtingkit.verify.TsChargeTask;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import app.logging3.LogFacade;
import app.service.ServiceLocator;
import app.display2.ToastUtils;
import app.user.UserInfoHelper;

import java.util.List;

public class ChargeUtil {

	/**
	 * Tells chargeListener which caller started the task; it must be set before startChargeTask
	 * because both callbacks switch on it.
	 */
	public enum TsChargeEntrance {
		SINGLE_DOWNLOAD, SINGLE_PLAY, BATCH_PLAY, BATCH_DOWNLOAD, QUERY_DOWNLOAD, QUERY_DOWNLOAD_BY_BOOKID
	}

	/**
	 * 权限验证回调状态对象
	 */
	public static class ChargeResult {
		public boolean allowed = false;  // 是否允许操作
		public boolean showToast = false; // 是否已展示提示
	}

	/**
	 * 资源权限校验入口（播放前调用）
	 * @param task 需要校验的章节任务
	 * @param result [输出参数] 校验结果容器
	 *               result.allowed = true 允许操作
	 *               result.showToast = true 已显示网络提示
	 */
	public static void checkPlayPermission(ChapterChargeTask task, @NonNull ChargeResult result) {
		ChargeRequest request = new ChargeRequest(TsChargeTask.TaskType.play, task);
		// Reset here while allowed is assigned on every path below, so a reused result carries no
		// stale flag.
		result.showToast = false;

		// 1. 网络状态检测
		if (!NetworkStateUtil.isNetworkAvailable()) {
			// Offline, only the first chapter's local record and pay rules decide.
			if (canAccessFirstChapter(task)) {
				// 离线模式：已缓存资源允许访问
				boolean isGuest = checkLogin(request, true);
				result.allowed = !isGuest; // 需要登录时不允许离线播放
			} else {
				ToastUtils.show("播放该节目需要联网验证用户信息，请联网后重试");
				result.showToast = true;
				result.allowed = false;
			}
			return;
		}

		// 2. 首章缓存检测
		if (isChapterCached(task)) {
			boolean isGuest = checkLogin(request, true);
			result.allowed = !isGuest; // 需要登录时不允许播放
			return;
		}

		// 3. 执行收费校验流程
		task.setEntrance(TsChargeEntrance.SINGLE_PLAY);
		startChargeTask(request);
		// false means pending: the real outcome reaches the task through chargeListener.
		result.allowed = false; // 需异步校验
	}

	/**
	 * 检查首章是否有访问权限（离线模式验证）
	 */
	private static boolean canAccessFirstChapter(ChapterChargeTask task) {
		List<ChapterBean> chapters = task.getChapters();
		return chapters != null && !chapters.isEmpty() &&
				canAccessChapter(chapters.get(0));
	}

	/**
	 * 检查任务中的全部章节是否都有访问权限（离线模式验证）
	 */
	private static boolean canAccessAllChapters(ChargeRequest request) {
		// A missing or empty chapter list returns false, so such a task never passes offline.
		if (request.task == null || request.task.chapters == null
				|| request.task.chapters.isEmpty()) {
			return false;
		}
		for (ChapterBean chapter : request.task.chapters) {
			if (!canAccessChapter(chapter)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 下载查询请求
	 * @return 始终返回false
	 */
	public static boolean requestDownload(ChapterChargeTask task, boolean isBookDownload) {
		// Offline, the task gets onStart at once with no server query, the same call
		// handleQueryPlay makes after a failed check.
		if (!NetworkStateUtil.isNetworkAvailable()) {
			task.onStart();
			return false;
		}

		TsChargeEntrance entrance = isBookDownload ?
				TsChargeEntrance.QUERY_DOWNLOAD_BY_BOOKID :
				TsChargeEntrance.QUERY_DOWNLOAD;

		task.setEntrance(entrance);
		ChargeRequest request = new ChargeRequest(
				TsChargeTask.TaskType.download, task);
		startChargeTask(request);
		return false;
	}

	/**
	 * Shared by every charge task and holds no state; everything comes from the request passed in.
	 */
	private static ChargeTaskListener chargeListener = new ChargeTaskListener() {
		@Override
		public void onTaskUpdate(ChargeRequest request, TsChargeTask task) {
			// 空实现
		}

		@Override
		public void onStart(ChargeRequest request) {
			// 处理校验失败情况
			TsChargeEntrance entrance = request.task.getEntrance();
			String errorMsg = "权限信息验证失败,请稍后再试";

			switch (entrance) {
				case SINGLE_PLAY:
					// Every chapter must pass offline here, stricter than the first-chapter check
					// in checkPlayPermission.
					if (canAccessAllChapters(request)) {
						// 离线内容允许访问
						request.task.onChargeSuccess(request.task.chapters);
					} else {
						// The toast text depends on whether the network is up when this callback
						// runs.
						String toast = NetworkStateUtil.isNetworkAvailable() ?
								errorMsg : "网络异常，请检查网络状态";
						ToastUtils.show(toast);
					}
					break;
				case QUERY_DOWNLOAD:
				case QUERY_DOWNLOAD_BY_BOOKID:
					handleQueryPlay(request);
					break;
				default:
					String toast = NetworkStateUtil.isNetworkAvailable() ?
							errorMsg : "网络异常，请检查网络状态";
					ToastUtils.show(toast);
			}
		}

		@Override
		public void onFinish(ChargeRequest request) {
			LogFacade.debug("MusicChargeTask", "onMusicChargeSuccess");

			TsChargeEntrance entrance = request.task.getEntrance();
			switch (entrance) {
				case SINGLE_PLAY:
				case BATCH_PLAY:
					// The first chapter's canplay flag is passed as showConnectNotify; handlePlay
					// runs only when no login is needed, and batch play is judged by chapter 0
					// alone.
					if (!checkLogin(request, request.task.chapters.get(0).canplay)) {
						handlePlay(request); // 显式处理播放
					}
					break;
				case SINGLE_DOWNLOAD:
					handleSingleDownload(request);
					break;
				case BATCH_DOWNLOAD:
					handleBatchDownload(request);
					break;
				case QUERY_DOWNLOAD:
				case QUERY_DOWNLOAD_BY_BOOKID:
					handleQueryDownload(request);
					break;
			}
		}
	};

	/**
	 * 检查章节是否可访问（考虑权限、缓存等因素）
	 */
	private static boolean canAccessChapter(ChapterBean chapter) {
		if (chapter == null) return false;

		// 查询缓存记录
		ChapterRecord cacheRecord = ServiceLocator.getService()
				.getTask(chapter.mRid);
		// No local record means not accessible, whatever the pay type.
		if (cacheRecord == null) {
			return false;
		}
		ChapterBean cachedChapter = ServiceLocator.getService()
				.getChapter(cacheRecord);
		// The pay type is read from the locally stored chapter when one exists, else from the bean
		// passed in.
		if (cachedChapter != null) {
			chapter = cachedChapter; // 使用缓存数据
		}

		int payType = chapter.mPayType;
		// Pay types -1, 1 and 2 pass for anyone, and 3 needs a logged-in member; any other value
		// fails, e.g. 3 for a logged-in non-member, or 0 even for a member.
		if (payType == -1 || payType == 1 || payType == 2) {
			// 基础权限
			return true;
		}

		// 登录状态检查
		if (!UserInfoHelper.isLoggedIn()) {
			return false;
		}

		// VIP权限检查
		return payType == 3 && UserInfoHelper.isMember();
	}

	/**
	 * 检查首章缓存
	 */
	private static boolean isChapterCached(ChapterChargeTask task) {
		List<ChapterBean> chapters = task.getChapters();
		if (chapters == null || chapters.isEmpty()) return false;

		ChapterBean firstChapter = chapters.get(0);
		return ServiceLocator.getService()
				.getTask(firstChapter.mRid) != null;
	}

	private static boolean checkLogin(ChargeRequest request, boolean showConnectNotify) {
		// When login is needed, this resets play state in StrongLoginManager and reports
		// NEED_LOGIN before returning true.
		if (StrongLoginManager.getInstance().needLogin(showConnectNotify)) {
			StrongLoginManager.getInstance().resetPlay();
			request.task.onError(PlayDelegate.ErrorCode.NEED_LOGIN);
			return true;
		}
		return false;
	}

	/**
	 * 启动收费任务（核心网络校验流程）
	 */
	private static void startChargeTask(ChargeRequest request) {
		// 用户身份识别
		String userId;
		String token = null;
		boolean isTemporaryUser = false;

		if (UserInfoHelper.isLoggedIn()) {
			UserInfo account = UserInfoHelper.getUserInfo();
			// Logged in but no account object: report NEED_LOGIN and start no task.
			if (account == null) {
				request.task.onError(PlayDelegate.ErrorCode.NEED_LOGIN);
				return;
			}
			userId = account.getUserId();
			token = account.getToken();
		} else {
			// Not logged in: use the temporary user's uid and token if one exists, else an empty
			// id and a null token.
			UserInfo userInfo = MusicChargeUtils.getTemporaryUser();
			if (userInfo != null) {
				userId = userInfo.getUid() + "";
				token = userInfo.getToken();
				isTemporaryUser = true;
			} else {
				userId = "";
			}
		}

		// 创建并执行任务
		TsChargeTask task = new TsChargeTask(
				userId, token, request,
				isTemporaryUser, chargeListener);
		KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, task);
	}

	/**
	 * 执行播放准入验证
	 */
	private static void handlePlay(ChargeRequest request) {
		ChapterBean targetChapter = request.task.chapters.get(0);

		// canplay wins; a chapter that is not playable gets only a toast and no task callback;
		// otherwise NEED_VIP.
		if (targetChapter.canplay) {
			request.task.onChargeSuccess(request.task.chapters);
		} else if (!targetChapter.playable) {
			ToastUtils.show("因合作方要求，该资源暂时无法收听");
		} else {
			request.task.onError(PlayDelegate.ErrorCode.NEED_VIP);
		}
	}

	/**
	 * 查询下载校验失败时通知任务
	 */
	private static void handleQueryPlay(ChargeRequest request) {
		request.task.onStart();
	}

	/**
	 * 处理批量下载验证
	 */
	private static void handleBatchDownload(ChargeRequest request) {
		// A missing task, chapter list or book ends silently with no callback.
		if (request.task == null || request.task.chapters == null ||
				request.task.book == null) {
			return;
		}

		boolean allDownloadable = true;
		// One chapter without candownload sends the whole list to onChaptersLoaded instead; an
		// empty list counts as all downloadable.
		for (ChapterBean chapter : request.task.chapters) {
			if (!chapter.candownload) {
				allDownloadable = false;
				break;
			}
		}

		if (allDownloadable) {
			request.task.onChargeSuccess(request.task.chapters);
		} else {
			request.task.onChaptersLoaded(request.task.chapters);
		}
	}

	/**
	 * 处理单章下载
	 */
	private static void handleSingleDownload(ChargeRequest request) {
		if (request.task == null || request.task.chapters == null ||
				request.task.book == null) {
			return;
		}

		ChapterBean targetChapter = request.task.chapters.get(0);
		// Same order as handlePlay, but using chapter 0's download flags.
		if (targetChapter.candownload) {
			request.task.onChargeSuccess(request.task.chapters);
		} else if (!targetChapter.downloadable) {
			ToastUtils.show("因合作方要求，该资源暂时无法下载");
		} else {
			request.task.onError(PlayDelegate.ErrorCode.NEED_VIP);
		}
	}

	/**
	 * 处理批量查询下载
	 */
	private static void handleQueryDownload(ChargeRequest request) {
		// Missing chapters or book fall back to onStart, as a failed query does.
		if (request.task == null || request.task.chapters == null ||
				request.task.book == null) {
			request.task.onStart();
			return;
		}
		// Succeeds with every chapter without looking at per-chapter flags.
		request.task.onChargeSuccess(request.task.chapters);
	}
}
