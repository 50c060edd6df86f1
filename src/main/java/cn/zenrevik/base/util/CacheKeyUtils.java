/*
 * Builds a string cache key for each kind of network request object, so a response can be stored
 * and found again by the request that produced it. getCacheKey takes FM, video and news requests
 * and sends BaseRequest instances to getRequestCacheKey. Both pick a helper through an ordered
 * chain of instanceof checks, where the first match wins, and they return null when no type
 * matches. Each helper turns page numbers, sizes, ids or keywords into a path-like
 * "prefix/name=value&..." string. Some helpers also read device ids, channel tags or the logged-in
 * user, and several log the key with session ids masked by hideSid.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

import app.userinfo.VipManagerProvider;

import app.user.UserInfoHelper;

import app.prefs.multiprocess.MultiProcessPrefs;

import app.config2.AppConfigHolder;
import app.config2.AppHooks;

import app.core.AlbumArtistQuery;
import app.core.AlbumFiveOneRequest;
import app.core.AlbumQuery;
import app.core.AlbumRequest;
import app.core.AlbumSearchRequest;
import app.core.ActionLabelInfo;
import app.core.AllSearchRequest;
import app.core.ArtistInfoQuery;
import app.core.ArtistListQuery;
import app.core.ArtistSearchRequest;
import app.core.ArtistSongQuery;
import app.core.BaseRequest;
import app.core.BillboardItemRequest;
import app.core.BillboardListRequest;
import app.core.BillboardRequest;
import app.core.BlankInfo;
import app.core.ChartQuery;
import app.core.ChildrenListQuery;
import app.core.ClassifyRecommendRequest;
import app.core.DailyDiscoveryRequest;
import app.core.DailyHotRequest;
import app.core.DailyNewRequest;
import app.core.DailyRecommendRequest;
import app.core.DailyReviewRequest;
import app.core.EmptyInfo;
import app.core.FullSearchRequest;
import app.core.HolidaySongListRequest;
import app.core.HollowInfo;
import app.core.IdArrayRequest;
import app.core.KeywordRequest;
import app.core.LongIdRequest;
import app.core.LyricQuery;
import app.core.MarkerRequest;
import app.core.NameInfo;
import app.core.NewMusicQuery;
import app.core.NoopRequest;
import app.core.NullRequest;
import app.core.PlainQuery;
import app.core.PlaylistSearchQuery;
import app.core.PurchaseInfo;
import app.core.RadioInfo2;
import app.core.RadioMusicInfo;
import app.core.RadioRequest;
import app.core.RadioSearchRequest;
import app.core.RadioStationQuery;
import app.core.RecommendQuery;
import app.core.SearchRequest;
import request.SimilarRequest;
import app.core.SizeInfo;
import app.core.SongIdArrayRequest;
import app.core.SongIdRequest;
import app.core.SongListQuery;
import app.core.SongListTypeRequest;
import app.core.TagSongQuery;
import app.core.TimestampInfo;
import app.core.VipSongListRequest;
import app.core.ZoneAudioRadioQuery;
import app.core.ZoneMusicRadioQuery;
import app.core.ZoneRecommendRequest;

import media.FmRequest;
import media.CategoryNewsRequest;
import media.LocationNewsRequest;
import media.FmRawRequest;
import media.FmRawRequestAlt;
import mediarequest.VideoSearchRequest;
import media.VideoByMusicRequest;
import media.VideoFeedRequest;
import media.VideoMvListRequest;

import playlist.ChangeMusicListByPidRequest;
import playlist.ChangeMusicListSimpleRequest;


import logging.Logger2;

/**
 * 缓存key获取工具类
 */
public class CacheKeyUtils {
	/**
	 * Read once from AppConfigHolder.impl when the class is first loaded.
	 */
	private static final AppHooks defaultConfig = AppConfigHolder.impl;

	/**
	 * Delegates entirely to the car-mode flag of BuildConfig.
	 */
	public static boolean isEnabled() {
		return BuildConfig.isCarModeEnabled();
	}

	/**
	 * 通过FmRequest请求对象来获取其对应的缓存key
	 */
	public static String getCacheKey(FmRequest objRequest) {
		// The checks run in a fixed order, so a request that is an instance of more than one
		// listed type gets the key of the first match. A BaseRequest never reaches the video or
		// news branches below.
		if (objRequest instanceof BaseRequest)
			return getRequestCacheKey((BaseRequest) objRequest);
		if (objRequest instanceof VideoFeedRequest)
			return getVideoFeedKey((VideoFeedRequest) objRequest);
		if (objRequest instanceof VideoSearchRequest)
			return getVideoSearchKey((VideoSearchRequest) objRequest);
		if (objRequest instanceof VideoMvListRequest)
			return getVideoMvListKey((VideoMvListRequest) objRequest);
		if (objRequest instanceof VideoByMusicRequest)
			return getVideoByMusicIdKey((VideoByMusicRequest) objRequest);
		if (objRequest instanceof CategoryNewsRequest)
			return getFmByCategoryUrl((CategoryNewsRequest) objRequest);
		if (objRequest instanceof LocationNewsRequest)
			return getFetchFmByLocationUrl((LocationNewsRequest) objRequest);
		// These two raw request types use the full URL from UrlManagerUtils as their key instead
		// of a short prefixed path. Both branches produce the same kind of key.
		if (objRequest instanceof FmRawRequestAlt) {
			return UrlManagerUtils.buildRequestUrl(objRequest);
		}
		if (objRequest instanceof FmRawRequest) {
			return UrlManagerUtils.buildRequestUrl(objRequest);
		}
		// Null means this request type has no cache key.
		return null;
	}

	private static String getVideoFeedKey(VideoFeedRequest videoFeedRequest) {

		StringBuilder result = new StringBuilder();
		result.append("video_feed/");
		// Each id is added only when it is positive. For example, firstId=5 and lastId=0 give
		// "video_feed/firstId=5", while firstId=0 and lastId=9 give "video_feed/&lastId=9".
		if (videoFeedRequest.getFirstId() > 0) {
			result.append("firstId=").append(videoFeedRequest.getFirstId());
		}
		if (videoFeedRequest.getLastId() > 0) {
			result.append("&lastId=").append(videoFeedRequest.getLastId());
		}
		return result.toString();
	}

	/**
	 * All four fields are always appended, including the "all" flag, so two searches that differ
	 * only in page or flag get different keys.
	 */
	private static String getVideoSearchKey(
			VideoSearchRequest videoSearchRequest) {
		StringBuilder result = new StringBuilder();
		result.append("video_search/");
		result.append("key=").append(videoSearchRequest.getKey());
		result.append("&pn=").append(videoSearchRequest.getPageNo());
		result.append("&rn=").append(videoSearchRequest.getPageSize());
		result.append("&all=").append(videoSearchRequest.getAll());

		return result.toString();
	}

	/**
	 * This uses the same "video_mvListByMid/" prefix as getVideoByMusicIdKey, but the parameter
	 * name is "mvId=" rather than "mid=", so the two kinds of key stay apart.
	 */
	private static String getVideoMvListKey(VideoMvListRequest videoMvListRequest) {
		String url = "video_mvListByMid/"
				+ "mvId="
				+ videoMvListRequest.getMvId()
				+ "&rate="
				+ videoMvListRequest.getRate();
		return url;
	}

	private static String getVideoByMusicIdKey(
			VideoByMusicRequest videoMvListByMusicIdRequest) {
		StringBuilder result = new StringBuilder();
		result.append("video_mvListByMid/");
		long musicId = videoMvListByMusicIdRequest.getMusicId();
		// A music id of zero or less leaves the key as the bare prefix, so every such request
		// shares one key.
		if (musicId > 0) {
			result.append("mid=").append(musicId);
		}
		Logger2.log("CacheKeyUtils", "getVideoByMusicIdKey:" + result.toString());
		return result.toString();
	}

	/**
	 * The tag id is fixed in the key. Only the app id and paging vary, so page 2 of size 30 with
	 * app id "a" gives "childrenSongList/appId=a&tagId=171&pn=2&rn=30".
	 */
	public static String getChildrenSongListKey(String ucAppId, int currentPage,
			int pageSize) {
		String url = "childrenSongList/" + "appId=" + ucAppId + "&tagId=171"
				+ "&pn=" + currentPage + "&rn=" + pageSize;
		return url;
	}

	/**
	 * Dispatches on the concrete request type in this exact order and stops at the first match.
	 * Moving a check changes which key a request gets whenever it is an instance of more than one
	 * listed type.
	 */
	public static String getRequestCacheKey(BaseRequest req) {

		// 热搜词
		if (req instanceof PlainQuery)
			return getHotKeyKey((PlainQuery) req);
		// 相似歌曲
		if (req instanceof SimilarRequest)
			return getSimilarSongKey((SimilarRequest) req);
		// 推荐和最新歌曲
		if (req instanceof SongListTypeRequest)
			return getRecommendAndHotSongListKey((SongListTypeRequest) req);
		if (req instanceof EmptyInfo)
			return getCategoriesMusicKey((EmptyInfo) req);
		if (req instanceof ArtistInfoQuery)
			return getArtistClassifyKey((ArtistInfoQuery) req);
		if (req instanceof BillboardItemRequest)
			return getBillbroadMusicKey((BillboardItemRequest) req);
		if (req instanceof BillboardListRequest)
			return getBillbroadListKey((BillboardListRequest) req);

		// 电台
		if (req instanceof RadioInfo2)
			return getRadioListKey((RadioInfo2) req);

		if (req instanceof RadioMusicInfo)
			return getRadioMusicListKey((RadioMusicInfo) req);

		// 专辑歌曲
		if (req instanceof AlbumArtistQuery) {
			return getArtistAlbumKey((AlbumArtistQuery) req);
		}
		// AlbumArtistQuery is tested first, so a request matching both album types gets the
		// artist-album key.
		if (req instanceof AlbumQuery)
			return getAlbumMusicKey((AlbumQuery) req);

		// 歌手歌曲
		if (req instanceof ArtistSongQuery)
			return getArtistMusicKey((ArtistSongQuery) req);
		// 搜索歌单
		if (req instanceof PlaylistSearchQuery)
			return getSearchSongListByKey((PlaylistSearchQuery) req);

		// 单个歌单
		if (req instanceof SongListQuery) {
			return getFetchMusicBySongListIdKey((SongListQuery) req);
		}
		// 搜索
		if (req instanceof FullSearchRequest)
			return getSearchMusicKey((FullSearchRequest) req);
		// 精确搜索
		if (req instanceof AllSearchRequest)
			return getSearchMusicAccurateKey((AllSearchRequest) req);
		// 搜索专辑
		if (req instanceof AlbumSearchRequest)
			return getSearchAlbumByKey((AlbumSearchRequest) req);
		// 搜索歌手
		if (req instanceof ArtistSearchRequest)
			return getSearchArtistByKey((ArtistSearchRequest) req);
		// 搜索广播
		if (req instanceof RadioSearchRequest)
			return getSearchRadioByKeyKey((RadioSearchRequest) req);
		// 歌词
		if (req instanceof LyricQuery)
			return getMusicLyricKey((LyricQuery) req);

		// The NoopRequest key depends on the current user's online state rather than on any field
		// of the request.
		if (req instanceof NoopRequest)
			return getPauseMusicKey((NoopRequest) req);

		if (req instanceof DailyRecommendRequest)
			return getDailyMusicKey((DailyRecommendRequest) req);

		// VIP歌单
		if (req instanceof NullRequest)
			return getVipZoneCategoryKey((NullRequest) req);
		if (req instanceof VipSongListRequest)
			return getVipSongListKey((VipSongListRequest) req);
		// 热搜词联想
		if (req instanceof NameInfo)
			return getSearchTipsKey((NameInfo) req);

		// The three checks below read a song id, a keyword and an id array from the request.
		if (req instanceof SongIdRequest) {
			return getMoreSongListInfoKey((SongIdRequest) req);
		}
		if (req instanceof KeywordRequest) {
			return getMoreArtistInfoKey((KeywordRequest) req);
		}
		if (req instanceof SongIdArrayRequest) {
			return getMusicQualityKey((SongIdArrayRequest) req);
		}

		// 儿歌请求没有appId时不再匹配其他类型
		if (req instanceof ChildrenListQuery) {
			// A children's list request with an empty app id matches here but gets no key. Because
			// every later type sits in the else branch, it then falls through to return null.
			if (!TextUtils.isEmpty(AppCredentials.getAppId())) {
				return getChildrenSongListKey(AppCredentials.getAppId(), req.getPageNo(),
						req.getPageSize());
			}
		} else {
			// The types in this branch are checked only for requests that are not
			// ChildrenListQuery.
			if (req instanceof MarkerRequest)
				return getSceneKey((MarkerRequest) req);

			// Only the holiday id is passed on. The rest of that key comes from the current user
			// and the device.
			if (req instanceof HolidaySongListRequest)
				return getSceneListKey(((HolidaySongListRequest) req)
						.getHolidayId());

			// The timestamp value is passed on as the music id of the music-info key.
			if (req instanceof TimestampInfo) {
				TimestampInfo musicDetailRequest = ((TimestampInfo) req);
				return getMusicInfoKey(musicDetailRequest.getTimestamp());
			}
			if (req instanceof LongIdRequest) {
				LongIdRequest albumIdByMusicRequest = ((LongIdRequest) req);
				return getAlbumIdByMusicIdKey(albumIdByMusicRequest.getId());
			}
			if (req instanceof NewMusicQuery)
				return getFetchNewMusicKey((NewMusicQuery) req);
			if (req instanceof TagSongQuery)
				return getSongListByTagKey((TagSongQuery) req);
			if (req instanceof RecommendQuery) {
				return getCarRecInfoKey((RecommendQuery) req);
			}
			if (req instanceof ChartQuery)
				return getAllBandListKey((ChartQuery) req);
			if (req instanceof BillboardRequest)
				return getBandListInfoKey((BillboardRequest) req);
			// The five zone request types each map to one fixed zone number. Their keys differ
			// only by that number and by paging.
			if (req instanceof RadioRequest) {
				return getZone161Key((RadioRequest) req);
			}

			if (req instanceof ZoneMusicRadioQuery) {
				return getZone71Key((ZoneMusicRadioQuery) req);
			}

			if (req instanceof RadioStationQuery) {
				return getZone160Key((RadioStationQuery) req);
			}

			if (req instanceof ZoneAudioRadioQuery) {
				return getZone72Key((ZoneAudioRadioQuery) req);
			}
			if (req instanceof ZoneRecommendRequest) {
				return getZone148Key((ZoneRecommendRequest) req);
			}

			if (req instanceof PurchaseInfo) {
				return getPurchasedListKey((PurchaseInfo) req);
			}
			if (req instanceof SearchRequest)
				return getHotKeyAssociationKey((SearchRequest) req);
			if (req instanceof ClassifyRecommendRequest)
				return getHomeClassifyListKey((ClassifyRecommendRequest) req);
			if (req instanceof ArtistListQuery)
				return getClassifyArtistListKey((ArtistListQuery) req);
			if (req instanceof ActionLabelInfo)
				return getSubscribeArtistKey((ActionLabelInfo) req);
			if (req instanceof BlankInfo)
				return getSoundSceneListKey((BlankInfo) req);
			if (req instanceof DailyNewRequest)
				return getDailyNewMusicKey((DailyNewRequest) req);
			if (req instanceof DailyDiscoveryRequest)
				return getDailyDiscoveryMusicKey((DailyDiscoveryRequest) req);
			if (req instanceof DailyHotRequest)
				return getDailyHotMusicKey((DailyHotRequest) req);
			if (req instanceof DailyReviewRequest)
				return getDailyReviewMusicKey((DailyReviewRequest) req);

			if (req instanceof IdArrayRequest) {
				return getMoreAlbumInfoKey((IdArrayRequest) req);
			}

			// 专辑，MV，歌手，歌单 标签分类 根据tagID获取信息
			if (req instanceof SizeInfo) {
				return getZoneInfoByTagIdKey((SizeInfo) req);
			}

			// 501语音相关
			if (req instanceof AlbumFiveOneRequest) {
				return getFiveOneVoiceAlbumKey((AlbumFiveOneRequest) req);
			}
			if (req instanceof AlbumRequest)
				return getFiveOneVoiceMusicKey((AlbumRequest) req);

			// 开机信息
			if (req instanceof HollowInfo) {
				// The startup key ignores the request's fields and is built from stored login and
				// app data.
				return getStartUpConfigKey();
			}

			// Both cloud-list request types share one key builder, so equal lists and paging give
			// equal keys.
			if (req instanceof ChangeMusicListByPidRequest)
				return getCloudMusicListKeyFromC((ChangeMusicListByPidRequest) req);

			if (req instanceof ChangeMusicListSimpleRequest)
				return getCloudMusicListKeyFromD((ChangeMusicListSimpleRequest) req);
		}
		// Reached when no type matched, or when a children's list request had no app id.
		return null;

	}

	// 日志中隐藏会话ID
	private static String hideSid(String key) {
		// Masks the value after "loginSid=" or "sid=" up to the next "&" and keeps the parameter
		// name. For example, "x/loginUid=1&loginSid=abc&user=d" becomes
		// "x/loginUid=1&loginSid=***&user=d". Only logs receive the masked form; callers still
		// return the real key.
		return key.replaceAll("(loginSid=|sid=)[^&]*", "$1***");
	}

	/**
	 * 热搜词联想
	 */
	private static String getSearchTipsKey(NameInfo req) {
		// The suggestion key depends only on the typed name, so the same text always reuses one
		// entry.
		NameInfo searchTipsRequest = req;
		String url = "search_tip/k=" + searchTipsRequest.getName();
		Logger2.log("CacheKeyUtils", "getSearchTipsKey:" + url);
		return url;
	}

	/**
	 * vip歌单
	 */
	private static String getVipZoneCategoryKey(NullRequest req) {
		// Takes nothing from the request, so all of these requests share the single key
		// "vipzone_category_list/".
		StringBuilder builder = new StringBuilder("vipzone_category_list/");
		String url = builder.toString();
		Logger2.log("CacheKeyUtils", "getVipZoneCategoryKey:" + url);
		return url;
	}

	private static String getVipSongListKey(VipSongListRequest req) {
		// The VIP label is used as the zone id, followed by page number and size.
		String url = "vip_zone/" + "zone_id=" + req.getVipLabel() + "&pn="
				+ req.getPageNo() + "&rn=" + req.getPageSize();
		Logger2.log("CacheKeyUtils", "getVipSongListKey:" + url);
		return url;
	}

	private static String getPurchasedListKey(PurchaseInfo req) {
		PurchaseInfo purchaseRequest = req;
		// Stores the purchase type by its name, so the key reads getPurchaseType().getName() and
		// expects a non-null purchase type.
		String url = "shopping/" + "pType="
				+ purchaseRequest.getPurchaseType().getName() + "&rn="
				+ purchaseRequest.getPageSize() + "&pn="
				+ purchaseRequest.getPageNo();
		Logger2.log("CacheKeyUtils", "getPurchasedListKey:" + url);
		return url;
	}

	/**
	 * 推荐和最新歌曲
	 */
	private static String getRecommendAndHotSongListKey(
			SongListTypeRequest req) {
		// The sort comes from the request type, and "&v=2" is a fixed suffix. Page size 20, page 0
		// and type 1 give "recommend/rn=20&pn=0&sort=1&v=2".
		String url = "recommend/" + "rn=" + req.getPageSize() + "&pn="
				+ req.getPageNo() + "&sort=" + req.getType() + "&v=2";
		Logger2.log("CacheKeyUtils", "getRecommendAndHotSongListKey:" + url);
		return url;
	}
	/**
	 * 相似歌曲
	 */
	private static String getSimilarSongKey(SimilarRequest req) {
		// Only page size and music id form this key; a page number is not included.
		String url = "similar_music/" + "rn=" + req.getPageSize() + "&id="
				+ req.getMusicId();
		Logger2.log("CacheKeyUtils", "getSimilarSongKey:" + url);
		return url;
	}

	/**
	 * 搜索歌单
	 */
	private static String getSearchSongListByKey(PlaylistSearchQuery req) {
		// The playlist, radio, artist and album searches build the same "pn, rn, key" layout and
		// differ only by prefix, which keeps their caches separate for one keyword.
		String url = "search_by_key/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize() + "&key=" + req.getKeyword();
		Logger2.log("CacheKeyUtils", "getSearchSongListByKey:" + url);
		return url;
	}

	/**
	 * 搜索广播
	 */
	private static String getSearchRadioByKeyKey(RadioSearchRequest req) {
		String url = "search_radio/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize() + "&key=" + req.getKeyword();
		Logger2.log("CacheKeyUtils", "getSearchRadioByKeyKey:" + url);
		return url;
	}

	/**
	 * 搜索歌手
	 */
	private static String getSearchArtistByKey(ArtistSearchRequest req) {
		String url = "search_artist/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize() + "&key=" + req.getKeyword();
		Logger2.log("CacheKeyUtils", "getSearchArtistByKey:" + url);
		return url;
	}

	/**
	 * 搜索专辑
	 */
	private static String getSearchAlbumByKey(AlbumSearchRequest req) {
		String url = "search_album/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize() + "&key=" + req.getKeyword();
		Logger2.log("CacheKeyUtils", "getSearchAlbumByKey:" + url);
		return url;
	}

	/**
	 * 精确搜索
	 */
	private static String getSearchMusicAccurateKey(AllSearchRequest req) {
		// The values are labelled by position: getAlbum fills album, getCategory fills songName
		// and getScope fills artist.
		String url = "search_music_accurate/" + "pn=" + req.getPageNo()
				+ "&rn=" + req.getPageSize() + "&album="
				+ req.getAlbum() + "&songName="
				+ req.getCategory() + "&artist="
				+ req.getScope();
		Logger2.log("CacheKeyUtils", "getSearchMusicAccurateKey:" + url);
		return url;
	}

	/**
	 * 歌词
	 */
	private static String getMusicLyricKey(LyricQuery req) {
		// One key per lyric id, with no paging.
		String url = "get_lyric/" + "id=" + req.getId();
		Logger2.log("CacheKeyUtils", "getMusicLyricKey:" + url);
		return url;
	}

	/**
	 * 搜索
	 */
	private static String getSearchMusicKey(FullSearchRequest req) {
		// Adds getCategory as songName and getScope as artist after the keyword, so a general
		// search with extra filters gets its own entry.
		String url = "search_music/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize() + "&key=" + req.getKeyword()
				+ "&songName=" + req.getCategory() + "&artist="
				+ req.getScope();
		Logger2.log("CacheKeyUtils", "getSearchMusicKey:" + url);
		return url;
	}

	/**
	 * 歌手页面
	 */
	private static String getMoreArtistInfoKey(KeywordRequest req) {
		// The search keyword from the request is stored under "id=".
		String url = "artist_info/" + "id=" + req.getSearchKeyword();
		Logger2.log("CacheKeyUtils", "getMoreArtistInfoKey:" + url);
		return url;
	}

	/**
	 * 更多歌单
	 */
	private static String getMoreSongListInfoKey(SongIdRequest req) {
		// The song id from the request is stored under "pid=".
		String url = "get_playlist_by_pid/" + "pid=" + req.getSongId();
		Logger2.log("CacheKeyUtils", "getMoreSongListInfoKey:" + url);
		return url;
	}
	/**
	 * 更多专辑
	 */
	private static String getMoreAlbumInfoKey(IdArrayRequest req) {
		StringBuilder builder = new StringBuilder("album_info/");
		StringBuilder ids = new StringBuilder();
		// Ids are joined with commas and no trailing comma; for example [3, 7] gives
		// "album_info/&ids=3,7". An empty array leaves just "album_info/".
		if (req.getSongIds().length > 0) {
			long[] songIds = req.getSongIds();

			for (int i = 0; i < songIds.length; i++) {
				if (i < songIds.length - 1) {
					ids.append(songIds[i]).append(",");
				} else {
					ids.append(songIds[i]);
				}
			}
			builder.append("&ids=").append(ids.toString());
		}
		String values = builder.toString();
		Logger2.log("CacheKeyUtils", "getMoreAlbumInfoKey:" + values);
		return values;
	}

	/**
	 * 高品质音乐
	 */
	private static String getMusicQualityKey(SongIdArrayRequest req) {
		// Same comma joining as the album key but without a leading "&", so [3, 7] gives
		// "query_music_all/ids=3,7".
		StringBuilder builder = new StringBuilder("query_music_all/");
		StringBuilder ids = new StringBuilder();
		if (req.getSongIds().length > 0) {
			long[] songIds = req.getSongIds();

			for (int i = 0; i < songIds.length; i++) {
				if (i < songIds.length - 1) {
					ids.append(songIds[i]).append(",");
				} else {
					ids.append(songIds[i]);
				}
			}
			builder.append("ids=").append(ids);
		}
		String values = builder.toString();
		Logger2.log("CacheKeyUtils", "getMusicQualityKey:" + values);
		return values;
	}

	/**
	 * 暂停音乐
	 */
	private static String getPauseMusicKey(NoopRequest req) {
		StringBuilder builder = new StringBuilder("music_pause/");
		UserInfo user = VipManagerProvider.getInstance().getUserInfo();
		// The uid is added only for a non-null user whose state equals ONLINE_STATE. Logged-out or
		// offline users therefore all share "music_pause/".
		if (user != null && user.getState() == UserInfo.ONLINE_STATE) {
			builder.append("uid=").append(user.getUid());
		}
		String u = builder.toString();
		Logger2.log("CacheKeyUtils", "getPauseMusicKey:" + u);
		return u;
	}

	/**
	 * 场景
	 */
	private static String getSceneKey(MarkerRequest req) {
		// A constant key, so every MarkerRequest reuses the single "scene/" entry.
		String url = "scene/";
		Logger2.log("CacheKeyUtils", "getSceneKey:" + url);

		return url;
	}

	/**
	 * 节日场景列表
	 */
	private static String getSceneListKey(long holidayId) {
		StringBuilder builder = new StringBuilder("scene_list/");
		// This expects getUserInfo to return a user. The key holds both uid and sid, so a new
		// session produces a new key.
		UserInfo info = VipManagerProvider.getInstance().getUserInfo();
		builder.append("loginUid=").append(info.getUid())
				.append("&loginSid=").append(info.getSid())
				.append("&sceneId=").append(holidayId)
				.append("&user=").append(DeviceUtils.getDeviceId())
				.append("&prod=").append(DeviceUtils.productName)
				.append("&corp=").append("examplecorp")
				.append("&source=").append(BuildConfig.getChannelTag());
		// The log goes through hideSid so the session id never reaches it in plain form.
		Logger2.log("holiday", "holiday data = " + hideSid(builder.toString()));
		return builder.toString();
	}

	/**
	 * 音乐每日推荐
	 */
	private static String getDailyMusicKey(DailyRecommendRequest req) {
		// A constant key: all daily-recommend requests share one entry.
		String url = "dailyMusic/";
		Logger2.log("CacheKeyUtils", "getDailyMusicKey:" + url);

		return url;
	}

	/**
	 * 音乐新歌
	 */
	private static String getDailyNewMusicKey(DailyNewRequest req) {
		// Shares the "dailyNewSongs/" prefix with getFetchNewMusicKey, but the added channel
		// parameter keeps the two keys apart.
		String url = "dailyNewSongs/" + "pn=" + req.getPageNo() + "&channel="
				+ DeviceUtils.channel;
		Logger2.log("CacheKeyUtils", "getDailyNewMusicKey:" + url);
		return url;
	}

	/**
	 * 音乐发现
	 */
	private static String getDailyDiscoveryMusicKey(DailyDiscoveryRequest req) {
		// Discovery, hot and review keys use the same "pn plus channel" layout under different
		// prefixes.
		String url = "gxh_mc/" + "pn=" + req.getPageNo() + "&channel="
				+ DeviceUtils.channel;
		Logger2.log("CacheKeyUtils", "getDailyDiscoveryMusicKey:" + url);
		return url;
	}

	/**
	 * 音乐热歌
	 */
	private static String getDailyHotMusicKey(DailyHotRequest req) {
		String url = "gxh_hot/" + "pn=" + req.getPageNo() + "&channel="
				+ DeviceUtils.channel;
		Logger2.log("CacheKeyUtils", "getDailyHotMusicKey:" + url);
		return url;
	}

	/**
	 * 音乐回顾
	 */
	private static String getDailyReviewMusicKey(DailyReviewRequest req) {
		String url = "gxh_review/" + "pn=" + req.getPageNo() + "&channel="
				+ DeviceUtils.channel;
		Logger2.log("CacheKeyUtils", "getDailyReviewMusicKey:" + url);
		return url;
	}

	/**
	 * 音乐分类
	 */
	private static String getCategoriesMusicKey(EmptyInfo req) {
		// The only key here with no trailing slash or parameters; it is the same for every
		// EmptyInfo request.
		String url = "classify_tag";
		Logger2.log("CacheKeyUtils", "getCategoriesMusicKey:" + url);
		return url;
	}

	/**
	 * 新歌
	 */
	private static String getFetchNewMusicKey(NewMusicQuery req) {
		// Page number only. For page 1 the key is "dailyNewSongs/pn=1".
		String url = "dailyNewSongs/" + "pn=" + req.getPageNo();
		Logger2.log("CacheKeyUtils", "getFetchNewMusicKey:" + url);
		return url;
	}

	/**
	 * 按标签获取歌单
	 */
	private static String getSongListByTagKey(TagSongQuery req) {
		// The tag id, page number and page size together identify one page of tagged playlists.
		String url = "get_playlist_by_tagId/" + "tagId=" + req.getId()
				+ "&pn=" + req.getPageNo() + "&rn=" + req.getPageSize();
		Logger2.log("CacheKeyUtils", "getSongListByTagKey:" + url);
		return url;
	}

	/**
	 * 歌曲信息
	 */
	private static String getMusicInfoKey(long req) {
		long musicId = req;
		// The music id is wrapped with fixed format parameters. Id 42 gives
		// "music_info/RID=MUSIC_42&rformat=json&encoding=utf8". Nothing is logged here.
		String url = "music_info/" + "RID=MUSIC_" + musicId
				+ "&rformat=json&encoding=utf8";
		return url;
	}

	/**
	 * 通过音乐ID获取专辑ID
	 */
	private static String getAlbumIdByMusicIdKey(long req) {
		long musicId = req;
		String cmd = "get_jm_info_m";
		// The command name is fixed. The remaining values come from the music id and from static
		// device fields, including the app uid.
		String url = "albumIdByMusicId/" + "type=" + cmd + "&id=" + musicId
				+ "&prod=" + DeviceUtils.productName + "&source=" + DeviceUtils.source
				+ "&uid=" + DeviceUtils.getAppUid();
		Logger2.log("CacheKeyUtils", "getAlbumIdByMusicId:" + url);
		return url;
	}

	/**
	 * 分类歌手
	 */
	private static String getArtistClassifyKey(ArtistInfoQuery req) {
		// The name fills category and the avatar fills prefix, followed by paging.
		String url = "artist_classify/" + "category=" + req.getName()
				+ "&prefix=" + req.getAvatar() + "&pn=" + req.getPageNo()
				+ "&rn=" + req.getPageSize();
		Logger2.log("CacheKeyUtils", "getAritsKey:" + url);
		return url;
	}

	/**
	 * 歌手专辑
	 */
	private static String getArtistAlbumKey(AlbumArtistQuery req) {
		// The value of getAlbum is stored as the id and getArtist as the sort.
		String url = "artist_album/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize() + "&id=" + req.getAlbum() + "&sort="
				+ req.getArtist();
		Logger2.log("CacheKeyUtils", "getArtistAlbumKey:" + url);
		return url;
	}

	/**
	 * 专辑歌曲
	 */
	private static String getAlbumMusicKey(AlbumQuery req) {
		// The value of getSongCount is what fills the "id=" parameter.
		String url = "album_music/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize() + "&id=" + req.getSongCount();
		Logger2.log("CacheKeyUtils", "getAlbumMusicKey:" + url);
		return url;
	}

	/**
	 * 歌手歌曲清单
	 */
	private static String getArtistMusicKey(ArtistSongQuery req) {
		// Combines id, artist name and getCount as the sort with paging, so any of these changing
		// gives a new key.
		String url = "artist_music/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize() + "&id=" + req.getId() + "&artist="
				+ req.getName() + "&sort=" + req.getCount();
		Logger2.log("CacheKeyUtils", "getArtistMusicKey:" + url);
		return url;
	}
	/**
	 * 指定歌单
	 */
	private static String getFetchMusicBySongListIdKey(SongListQuery req) {
		// The sort order is stored under filterType next to the playlist id.
		String url = "getMusicByPid/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize() + "&pid=" + req.getId() + "&filterType="
				+ req.getSortOrder();
		Logger2.log("CacheKeyUtils", "getFetchMusicBySongListIdKey:" + url);
		return url;
	}

	/**
	 * 排行榜列表
	 */
	private static String getAllBandListKey(ChartQuery req) {
		// Depends only on paging.
		String url = "allBangList/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize();
		Logger2.log("CacheKeyUtils", "getAllBandListKey:" + url);
		return url;
	}

	/**
	 * 排行榜
	 */
	private static String getBandListInfoKey(BillboardRequest req) {
		// One key per chart id and page.
		String url = "bang_list_info/" + "id=" + req.getBillboardId() + "&pn="
				+ req.getPageNo() + "&rn=" + req.getPageSize();
		Logger2.log("CacheKeyUtils", "getBandListInfoKey:" + url);
		return url;
	}

	/**
	 * 多个排行榜
	 */
	private static String getBillbroadListKey(BillboardListRequest req) {
		StringBuilder builder = new StringBuilder("bang_list/");
		StringBuilder ids = new StringBuilder();
		if (req.getBillboardIds().length > 0) {
			long[] billboardIds = req.getBillboardIds();

			for (int i = 0; i < billboardIds.length; i++) {
				if (i < billboardIds.length - 1) {
					ids.append(billboardIds[i]).append(",");
				} else {
					ids.append(billboardIds[i]);
				}
			}
			// Unlike query_music_all, an "&" comes right after the slash, so ids [1, 2] give
			// "bang_list/&ids=1,2".
			builder.append("&ids=").append(ids.toString());
		}
		String values = builder.toString();
		Logger2.log("CacheKeyUtils", "getBillbroadListKey:" + values);
		return values;
	}

	/**
	 * 排行榜歌曲
	 */
	private static String getBillbroadMusicKey(BillboardItemRequest req) {
		// The key starts its parameters with "&id=", for example "bang_music/&id=5&pn=0&rn=30".
		String url = "bang_music/" + "&id=" + req.getItemId() + "&pn="
				+ req.getPageNo() + "&rn=" + req.getPageSize();
		Logger2.log("CacheKeyUtils", "getBillbroadMusicKey:" + url);
		return url;
	}

	/**
	 * 电台歌曲
	 */
	private static String getRadioMusicListKey(RadioMusicInfo req) {
		// Paging plus the radio id.
		String url = "radio_music/" + "pn=" + req.getPageNo() + "&rn="
				+ req.getPageSize() + "&id=" + req.getId();
		Logger2.log("CacheKeyUtils", "getRadioMusicListKey:" + url);
		return url;
	}

	/**
	 * 电台
	 */
	private static String getRadioListKey(RadioInfo2 req) {
		RadioInfo2 radioRequest = req;
		// Depends only on paging, so every station list page has its own entry.
		String url = "radio_list/" + "pn=" + radioRequest.getPageNo() + "&rn="
				+ radioRequest.getPageSize();
		Logger2.log("CacheKeyUtils", "getRadioListKey:" + url);
		return url;
	}

	/**
	 * Each zone wrapper passes a fixed zone number with page number as start and page size as
	 * count.
	 */
	private static String getZone161Key(RadioRequest req) {
		return getZoneKey(161, req.getPageNo(), req.getPageSize());
	}

	private static String getZone71Key(ZoneMusicRadioQuery req) {
		return getZoneKey(71, req.getPageNo(), req.getPageSize());
	}

	private static String getZone160Key(RadioStationQuery req) {
		return getZoneKey(160, req.getPageNo(), req.getPageSize());
	}

	private static String getZone72Key(ZoneAudioRadioQuery req) {

		return getZoneKey(72, req.getPageNo(), req.getPageSize());
	}

	private static String getZone148Key(ZoneRecommendRequest req) {
		return getZoneKey(148, req.getPageNo(), req.getPageSize());
	}

	private static String getZoneKey(int zoneId, int pagno, int pagesize) {
		// Prefixes the shared zone parameters with "zone/".
		String url = "zone/" + buildZoneParams(zoneId, pagno, pagesize);
		return url;
	}

	/**
	 * 拼装登录参数
	 */
	private static String buildLoginParams(boolean addChannel) {
		StringBuilder builder = new StringBuilder();
		// Reads the user from UserInfoHelper, where other helpers use VipManagerProvider, and
		// expects a non-null result. The sid ends up in the key, so callers mask it before
		// logging.
		UserInfo info = UserInfoHelper.getUserInfo();
		builder.append("loginUid=").append(info.getUid())
				.append("&loginSid=").append(info.getSid()).append("&user=")
				.append(DeviceUtils.getDeviceId()).append("&prod=")
				.append(DeviceUtils.productName);
		// Only when addChannel is true is the device channel added as "source", which makes the
		// singer-type and scene keys differ from the playlist-info key for the same user.
		if (addChannel) {
			builder.append("&source=").append(DeviceUtils.channel);
		}
		return builder.toString();
	}

	/**
	 * 拼装固定条件，返回的数据是kwCar频道下的数据
	 */
	private static String buildZoneParams(int id, int startPos, int limit) {
		StringBuilder buf = new StringBuilder();
		// 添加频道号
		buf.append("\"").append(BuildConfig.getChannelTag()).append("\"");
		String channelTag = buf.toString();
		buf.setLength(0);
		buf.append("\"").append(BuildConfig.getSourceName()).append("\"");
		String sourceTag = buf.toString();
		buf.setLength(0);
		// "q" is always empty. With id 161, start 0 and count 30 the result is
		// "from=kwCar&q=&id=161&start=0&count=30&channel=\"C\"&ver=\"S\"", where C and S are the
		// two build tags.
		buf.append("from=kwCar")
				.append("&q=").append("&id=").append(id).append("&start=")
				.append(startPos).append("&count=")
				.append(limit).append("&channel=").append(channelTag)
				.append("&ver=").append(sourceTag);

		Logger2.log("CacheKeyUtils", "buildZoneParams: 专区:" + buf.toString());
		return buf.toString();
	}

	/**
	 * 地区电台
	 */
	private static String getFetchFmByLocationUrl(LocationNewsRequest req) {
		// One key per location id.
		String url = "news_locationNews/"
				+ "locationId=" + req.getLocationId();
		Logger2.log("CacheKeyUtils", "getFetchFmByLocationUrl:" + url);
		return url;
	}

	/**
	 * 热搜词
	 */
	private static String getHotKeyKey(PlainQuery req) {
		// Page size comes before page number in this key.
		String url = "hot_keyword/" +
				"rn=" + req.getPageSize() +
				"&pn=" + req.getPageNo();
		Logger2.log("CacheKeyUtils", "getHotKeyKey:" + url);
		return url;

	}

	/**
	 * 电台
	 */
	private static String getFmByCategoryUrl(CategoryNewsRequest req) {
		// One key per category id.
		String url = "news_categoryNews/" +
				"categoryId=" + req.getCategoryId();
		Logger2.log("CacheKeyUtils", "getFmByCategoryUrl:" + url);
		return url;
	}

	/**
	 * 热搜词联想
	 */
	private static String getHotKeyAssociationKey(SearchRequest req) {
		SearchRequest hotKeyRequest = req;
		// Only the keyword is used; with no paging, one entry exists per keyword.
		String url = "searchByKeyword/" +
				"k=" + hotKeyRequest.getKeyword();
		Logger2.log("CacheKeyUtils", "getHotKeyAssociationKey:" + url);
		return url;
	}

	/**
	 * 猜你喜欢
	 */
	private static String getCarRecInfoKey(RecommendQuery req) {
		RecommendQuery carRecRequest = req;
		// The value of getCount fills "recId", followed by the device channel.
		String url = "carRec/" + "recId=" + carRecRequest.getCount() + "&channel="
				+ DeviceUtils.channel;
		Logger2.log("CacheKeyUtils", "getCarRecInfoKey:" + url);
		return url;
	}

	/**
	 * 歌手分类
	 */
	private static String getClassifyArtistListKey(ArtistListQuery req) {
		// Passing true adds the channel, so the key includes uid, sid, device id, product and
		// source.
		String url = "singerType_list/" + buildLoginParams(true);
		Logger2.log("CacheKeyUtils", "getClassifyArtistListKey:" + hideSid(url));
		return url;
	}

	/**
	 * 分类
	 */
	private static String getHomeClassifyListKey(ClassifyRecommendRequest req) {
		// Passing false leaves out the channel, so the key carries just the login, device and
		// product values.
		String url = "playlistInfo_list/" + buildLoginParams(false);
		Logger2.log("CacheKeyUtils", "getHomeClassifyListKey:" + hideSid(url));
		return url;
	}

	/**
	 * 订阅
	 */
	private static String getSubscribeArtistKey(ActionLabelInfo req) {
		ActionLabelInfo headConfigRequest = req;
		// The sid comes from the current user, so this expects a non-null user. The name is used
		// as the artist id and the action as the operation.
		UserInfo user = VipManagerProvider.getInstance().getUserInfo();

		String url = "artist_subscribeArtist/" +
				"id=" + headConfigRequest.getName()
				+ "&sid=" + user.getSid() + "&op=" + headConfigRequest.getAction();
		Logger2.log("CacheKeyUtils", "getSubscribeArtistKey:" + hideSid(url));
		return url;
	}

	/**
	 * 场景歌曲
	 */
	private static String getSoundSceneListKey(BlankInfo req) {
		VipManagerProvider.getInstance().getUserInfo();
		// The login parameters include the channel, and the sid is masked only in the log.
		String ext = buildLoginParams(true);
		String values = "sceneList/" + ext;
		Logger2.log("CacheKeyUtils", "getSoundSceneListKey:" + hideSid(values));
		return values;
	}

	/**
	 * 启动配置
	 */
	private static String getStartUpConfigKey() {
		// Unlike the other keys, this one starts from a full startup-config URL, and the
		// parameters are appended straight after it.
		StringBuilder builder = new StringBuilder(KuwoApiUrls.startupConfigInfoUrl());
		// The uid is read from multi-process preferences and defaults to empty when nothing is
		// stored.
		String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
		builder.append("uid=").append(uid).append(
				"&channel=").append(BuildConfig.getChannelTag());
		// A null car model is written as an empty value, so the key always ends with "&carModel=".
		String carModel = App.getInstance().getCarModel();
		builder.append(
				"&carModel=").append(carModel != null ? carModel : "");
		String  values= builder.toString();
		Logger2.log("CacheKeyUtils", "getStartUpConfigKey:" + values);
		return values;
	}

	/**
	 * 501语音的专辑
	 */
	private static String getFiveOneVoiceAlbumKey(AlbumFiveOneRequest req) {
		// Depends only on the device id, so each device has a single album key.
		String values = "501voice/album/" +
				"devId=" + DeviceUtils.getDeviceId();
		Logger2.log("CacheKeyUtils", "getFiveOneVoiceAlbumKey:" + values);
		return values;
	}

	/**
	 * 501语音的音乐
	 */
	private static String getFiveOneVoiceMusicKey(AlbumRequest req) {
		// The device id and album id together select the music list.
		String url = "501voice/music/" +
				"devId=" + DeviceUtils.getDeviceId() + "&albumId=" + req.getAlbumId();
		Logger2.log("CacheKeyUtils", "getFiveOneVoiceMusicKey:" + url);
		return url;
	}

	/**
	 * 根据标签ID获取专区信息
	 */
	private static String getZoneInfoByTagIdKey(SizeInfo req) {
		// The width is used as the tag id and the height as the digest, alongside the device id.
		String url = "modelContent_queryZoneInfoByTagId/" + "tagId="
				+ req.getWidth() + "&digest=" + req.getHeight() + "&devId="
				+ DeviceUtils.getDeviceId();
		Logger2.log("CacheKeyUtils", "getZoneInfoByTagIdKey:" + url);
		return url;
	}

	/**
	 * 
	 * 加载云歌单歌曲列表
	 */
	private static String getChangeMusicListByPidKey(CloudMusicList list,
			int startIndex, int pageSize) {
		// A null list gives an empty key.
		if (list == null)
			return "";
		StringBuilder url = new StringBuilder("changeMusicListByPidForSimple/");
		String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
		String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
		// The sid is read only for this check and is not put into the key. An empty uid or sid
		// returns "".
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid)) {
			return "";
		}
		// Combines list id, modify time as "sig" and position as "ver" with uid and paging. For
		// example list id 9, time 100, position 2, uid "u", start 0 and size 50 give
		// "changeMusicListByPidForSimple/pid=9&sig=100&ver=2&uid=u&pn=0&rn=50".
		url.append("pid=").append(list.getListId())
				.append("&sig=").append(list.getModifyTime())
				.append("&ver=").append(list.getPosition())
				.append("&uid=").append(uid)
				.append("&pn=").append(startIndex)
				.append("&rn=").append(pageSize);
		return url.toString();
	}

	/**
	 * 创建云歌单请求的cachekey
	 */
	private static String getCloudMusicListKeyFromC(
			ChangeMusicListByPidRequest req) {
		// Passes the request's cloud list and paging to the shared builder.
		CloudMusicList list = req.getCloudMusicList();

		return getChangeMusicListByPidKey(list, req.getPageNo(), req.getPageSize());
	}

	/**
	 * Works the same way as getCloudMusicListKeyFromC for the simple request type, so both produce
	 * identical keys for equal inputs.
	 */
	private static String getCloudMusicListKeyFromD(
			ChangeMusicListSimpleRequest req) {
		CloudMusicList list = req.getCloudMusicList();

		return getChangeMusicListByPidKey(list, req.getPageNo(), req.getPageSize());
	}

}
