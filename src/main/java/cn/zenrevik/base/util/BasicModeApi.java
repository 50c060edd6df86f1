/*
 * Sends two requests that each yield a KwList of Music through an ApiCallback: one page of a chart
 * and one page of keyword search results. Each public method returns null when canRequest is
 * false. Otherwise it fills a builder, builds a signed JSON body from it through
 * BasicModeRequestParam, appends query values read from the same builder to the endpoint, and
 * passes both to postJsonRequest. That method queues a KwHttpTask on the NET pool using this
 * instance's Handler.
 */
package cn.zenrevik.base.util;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.thread.KwThreadPool;

import org.json.JSONObject;

import api.facade.ApiCallback;
import handle.RequestHandle;
import app.http.KwHttpTask;
import logging.Logger2;
import app.core.AllSearchBuilder;
import app.core.BaseRequest;
import app.core.BillboardBuilder;
import app.httpbase.Task;

/**
 * 搜索歌曲 + 获取榜单歌曲列表
 */

public class BasicModeApi {
    /**
     * new Handler() binds to the Looper of the constructing thread and throws if that thread has
     * none; every task built here receives this handler.
     */
    private final Handler handler;

    public BasicModeApi() {
        this.handler = new Handler();
    }

    public RequestHandle getBandMusicList(long bandId,
                                          int start,
                                          int length,
                                          ApiCallback<KwList<Music>> requestCallback) {
        // A null return means no request was made and the callback is never called.
        if (!canRequest()) {
            return null;
        }
        BillboardBuilder builder = new BillboardBuilder();
        builder.setBillboardId(bandId);
        builder.setPageNo(start);
        builder.setPageSize(length);

        // 先生成签名后的 postData，再用其签名结果拼接 url
        final JSONObject postData = buildBandListPostData(builder);
        // Keep this after buildBandListPostData: the URL's time, sign and appId are read from the
        // builder that was just passed into signing.
        String url = buildSignedUrl(KuwoApiUrls.SimpleApiUrls.bangDetailUrl(), builder);

        return postJsonRequest(false, builder, postData, requestCallback, url);
    }


    // 网络搜索
    public RequestHandle searchMusic(String listType,
                                     String keyword,
                                     String searchSource,
                                     int pn,
                                     int rn,
                                     ApiCallback<KwList<Music>> requestCallback) {
        if (!canRequest()) {
            return null;
        }
        TextUtils.isEmpty(listType);
        TextUtils.isEmpty(keyword);
        TextUtils.isEmpty(searchSource);
        AllSearchBuilder builder = new AllSearchBuilder();
        builder.setSource(searchSource);
        builder.setTitle(listType);
        builder.setSearchKeyword(keyword);
        builder.setPageNo(pn);
        builder.setPageSize(rn);
        // With category and scope empty, the body's songName and artist go out as empty strings
        // and only key carries the search text.
        builder.setCategory("");
        builder.setScope("");

        builder.setSearchMode(SearchMode.ALL.toString());

        final JSONObject postData = buildSearchPostData(builder);
        String url = buildSignedUrl(KuwoApiUrls.SimpleApiUrls.searchMusicUrl(), builder);
        return postJsonRequest(false, builder, postData, requestCallback, url);
    }


    /**
     * True when either the offline-support build flag or the SDK build flag is on.
     */
    private boolean canRequest() {
        return BuildConfig.isOfflineSupported() || BuildConfig.isSdkBuild();
    }

    /**
     * Both callers pass isPost=false, yet the JSON body and content type are still attached, and a
     * task with a body goes out as a POST. With a null postData the task is returned but never scheduled, so its callback never fires.
     */
    @NonNull
    private <T> RequestHandle postJsonRequest(boolean isPost,
                                              BaseRequest net,
                                              JSONObject postData,
                                              ApiCallback<T> requestCallback,
                                              final String url) {
        Task task = new KwHttpTask<T>(handler, net, requestCallback) {
            @Override
            protected String buildUrl() {
                return url;
            }
        };
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        if (postData != null) {
            task.setBody(postData.toString().getBytes());
            task.setHeader("Content-Type", "application/json");
            KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        } else {
            Logger2.info("BasicModeApi", "\u8bf7\u4f20\u5165 postBody");
        }
        return task;
    }


    /**
     * Gives an empty string for a null or empty url. Otherwise it adds '?' unless the url already
     * ends with one, then appends time, sign and appId, taken unencoded from the builder's
     * keyword, source and token getters. For example, base .../list with K, S and T gives
     * .../list?time=K&sign=S&appId=T.
     */
    private String buildSignedUrl(String url, BaseRequest builder) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            final String tmp = url.endsWith("?") ? "" : "?";
            final String time = builder.getKeyword();
            final String sign = builder.getSource();
            final String appId = builder.getToken();
            sb.append(url);
            sb.append(tmp).append("time=").append(time)
                    .append("&")
                    .append("sign=").append(sign)
                    .append("&")
                    .append("appId=").append(appId);
        }
        return sb.toString();
    }


    /**
     * A failing put is only logged, and the partly filled object is still signed and returned;
     * buildSearchPostData follows the same pattern.
     */
    private JSONObject buildBandListPostData(BillboardBuilder billboardBuilder) {
        JSONObject jsonObject = BasicModeRequestParam.createBaseParams();
        try {

            jsonObject.put("id", billboardBuilder.getBillboardId());
            jsonObject.put("pn", billboardBuilder.getPageNo());
            jsonObject.put("rn", billboardBuilder.getPageSize());
        } catch (Exception e) {
            Logger2.info("BasicModeApi", " m:getBandListInfoPostData" + e.getMessage());
        }
        return BasicModeRequestParam.signParams(jsonObject, billboardBuilder);
    }


    private JSONObject buildSearchPostData(AllSearchBuilder getSearchInfoRequest) {

        JSONObject jsonObject = BasicModeRequestParam.createBaseParams();
        try {
            jsonObject.put("pn", getSearchInfoRequest.getPageNo());
            jsonObject.put("rn", getSearchInfoRequest.getPageSize());
            jsonObject.put("key", getSearchInfoRequest.getSearchKeyword());
            jsonObject.put("songName", getSearchInfoRequest.getCategory());
            jsonObject.put("artist", getSearchInfoRequest.getScope());

        } catch (Exception e) {
            Logger2.warn("BasicModeApi", " m:getSearchMusicPostData e:" + e);
        }

        return BasicModeRequestParam.signParams(jsonObject, getSearchInfoRequest);
    }

}
