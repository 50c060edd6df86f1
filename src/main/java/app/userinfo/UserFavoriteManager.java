/*
 * Fetches a page of the user's favorite artists, albums or song lists from the server and delivers
 * the parsed OnlineRootInfo to a QukuRequestCallback. fetchFavorites first checks the network and
 * login state and builds the URL. For song lists with offline support it also builds a JSON POST
 * body. It then runs an OldApiRequest on the NET thread pool. parseResponse turns the response
 * bytes into a ResponseResult, and notifyFavorites maps its code to a QukuRequestState for the
 * callback. Early failures call the callback synchronously before returning.
 */
package app.userinfo;

import android.text.TextUtils;
import cn.zenrevik.base.util.ApiUrls;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;

import org.json.JSONObject;

import app.charge.MusicChargeApi;
import app.charge.OldApiRequest;
import app.core.PagingRequest;
import app.log.ReportLogs;
import app.misc.UserFavoriteParser;
import app.model.ResponseResult;
import app.online.OnlineRootInfo;
import app.parser2.BaseJsonParser;
import app.user.FavoriteFetcher;
import app.user.UserInfoHelper;
import api.facade.LegacyKwApi;
import api.facade.ValueHolder;
import logging.Logger2;

public class UserFavoriteManager implements FavoriteFetcher {

    /**
     * Wraps a whole JSON object as its string form with code 0. Only the offline-capable song-list
     * path in parseResponse uses it, so that body is re-serialized before favorite parsing.
     */
    final BaseJsonParser<String> jsonParser = new BaseJsonParser<String>() {
        @Override
        protected ResponseResult<String> parse(final JSONObject jsonObject) {
            ResponseResult<String> result = new ResponseResult<>();
            result.setCode(0);
            result.setData(jsonObject.toString());
            return result;
        }
    };

    @Override
    public ValueHolder<LegacyKwApi.QukuRequestCallback> fetchFavorites(final FavoriteType type, int page, int pageSize,
                                                                  LegacyKwApi.QukuRequestCallback callback) {
        Logger2.debug("IUserFavoriteMgr", "fetchUserFavorite FavoriteType: " + type + " page: " + page + " count: " + pageSize);
        // A strong holder keeps the callback reachable while the request runs. The same holder is
        // returned to the caller and read again by notifyFavorites.
        ValueHolder<LegacyKwApi.QukuRequestCallback> result = new ValueHolder.StrongValueHolder<>();
        result.set(callback);

        if (!NetworkStateUtil.isNetworkAvailable()) {
            Logger2.warn("IUserFavoriteMgr", "fetchUserFavorite fail\uff0cnet is not available");
            result.get().onResult(QukuRequestState.NET_UNAVAILABLE, "\u7f51\u7edc\u4e0d\u53ef\u5f97", null);
            return result;
        }

        UserInfo user = UserInfoHelper.getUserInfo();
        // The fetch proceeds only when isLoginPending returns true. The user read just above
        // supplies the uid for every URL built below.
        if (!UserInfoHelper.isLoginPending()) {
            Logger2.warn("IUserFavoriteMgr", "fetchUserFavorite \u7528\u6237\u672a\u767b\u5f55");
            result.get().onResult(QukuRequestState.FAILURE, "\u672a\u767b\u5f55", null);
            return result;
        }

        String url = null;
        JSONObject requestPostData = null;
        switch (type) {
            case Artist:
                // The offset is page times pageSize, so pages start at zero: page 2 with pageSize
                // 20 asks for items from offset 40. The last argument is the only difference
                // between the artist and album URLs.
                url = ApiUrls.buildFavoriteUrl(user.getUid(), pageSize, page * pageSize, 4);
                break;
            case Album:
                url = ApiUrls.buildFavoriteUrl(user.getUid(), pageSize, page * pageSize, 7);
                break;
            case SongList:
                if (BuildConfig.isOfflineSupported()) {
                    // With offline support, one paging request supplies both the URL and the JSON
                    // body. Otherwise the pid-by-uid URL uses the same offset arithmetic.
                    PagingRequest pagingRequest = new PagingRequest(user.getUid(), page * pageSize, pageSize);
                    url = ApiUrls.buildUserFavoriteListUrlForSimple(pagingRequest);
                    requestPostData = UrlManagerUtils.getUserFavoriteListPostData(pagingRequest);
                }else {
                    url = ApiUrls.buildGetPidByUidUrl(user.getUid(), pageSize, page * pageSize);
                }
                break;
            default:
                // Any other favorite type leaves url null.
                break;
        }

        Logger2.warn("IUserFavoriteMgr", "http -> \u7528\u6237\u6536\u85cf\u7684\u8d44\u4ea7url\uff1a" + url);
        // An empty url fails here only without offline support. With offline support the check is
        // skipped and the request is still built and run.
        if (TextUtils.isEmpty(url) && !BuildConfig.isOfflineSupported()) {
            Logger2.debug("IUserFavoriteMgr", "fetchUserFavorite url is empty, type " + type);
            result.get().onResult(QukuRequestState.FAILURE, "URL\u4e3a\u7a7a", null);
            return result;
        }

        // Copied into effectively final locals so the anonymous request can capture them.
        final String userFavoriteUrl = url;
        final JSONObject postData = requestPostData;
        OldApiRequest<OnlineRootInfo> request = new OldApiRequest<OnlineRootInfo>(App.getInstance().getMainThreadHandler()) {

            @Override
            protected ReportLogs.ReportEvent createParser() {
                // Reporting defaults to the song-list category and action; the artist and album
                // cases replace both.
                String action = "SONG_LIST";
                String category = "COLLECT_SONG_LIST";
                switch (type) {
                    case Artist:
                        category = "COLLECT_ARTIST";
                        action = "ARTIST_LIST";
                        break;
                    case Album:
                        category = "COLLECT_ALBUM";
                        action = "ALBUM";
                        break;
                    default:
                        break;
                }
                return new ReportLogs.ReportEvent(category).withAction(action);
            }

            @Override
            protected byte[] getBody() {
                // The JSON body is sent only for offline-capable song lists that have post data;
                // every other case uses the base body.
                if (BuildConfig.isOfflineSupported() && type == FavoriteType.SongList && postData != null){
                    return postData.toString().getBytes();
                }
                return super.getBody();
            }

            @Override
            protected ResponseResult<OnlineRootInfo> parseResponse(@NonNull byte[] data) {
                String result;
                // Offline-capable song-list responses are re-serialized through jsonParser; all
                // others are decoded as UTF-8 text.
                if(BuildConfig.isOfflineSupported() && type == FavoriteType.SongList){
                    result = jsonParser.parse(data).getData();
                }else{
                    result = StringUtils.bytesToUtf8String(data);
                }
                ResponseResult<OnlineRootInfo> apiResponse = new ResponseResult<>();
                OnlineRootInfo rootInfo = null;
                // A parse exception sets 3102 but leaves rootInfo null. The null branch below then
                // replaces the code, message and extra with the 1002 values, so a parse failure
                // reaches the caller the same way as an empty result.
                try {
                    rootInfo = UserFavoriteParser.parseFavorite(result, type);
                } catch (Exception e) {
                    Logger2.warn("IUserFavoriteMgr", "fetchUserFavorite e: " + e.getMessage());
                    apiResponse.setCode(3102);
                    apiResponse.setMessage("\u89e3\u6790\u5f02\u5e38");
                    apiResponse.setExtra(e.getMessage());
                }
                if (rootInfo != null) {
                    apiResponse.setData(rootInfo);
                } else {
                    apiResponse.setCode(1002);
                    apiResponse.setMessage("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
                    apiResponse.setExtra("\u8fd4\u56de\u7684\u6570\u636e\u4e3a\u7a7a");
                }
                return apiResponse;
            }

            @Override
            protected String buildUrl() {
                return userFavoriteUrl;
            }
        };

        // Offline-capable song lists are posted as JSON with caching enabled.
        if (BuildConfig.isOfflineSupported() && type == FavoriteType.SongList) {
            request.setHeader("Content-Type", "application/json");
            request.setCacheEnabled(true);
        }
        // The completion callback reads the same holder that is returned below.
        request.setCallback(apiResponse -> notifyFavorites(result, apiResponse));
        KwThreadPool.execute(KwThreadPool.JobType.NET, request);
        return result;
    }

    private static void notifyFavorites(ValueHolder<LegacyKwApi.QukuRequestCallback> result, ResponseResult<OnlineRootInfo> ret) {
        Logger2.debug("IUserFavoriteMgr", "fetchUserFavorite result: " + ret);
        // A holder whose callback is null is skipped. Otherwise the response code is converted by
        // MusicChargeApi.toRequestState before the callback is invoked.
        final LegacyKwApi.QukuRequestCallback requestCallback = result.get();
        if (requestCallback != null) {
            requestCallback.onResult(MusicChargeApi.toRequestState(ret.getCode()), ret.getMessage(), ret.getData());
        }
    }
}
