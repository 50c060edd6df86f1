/*
 * Keeps a process-wide partner type for an app ID and persists it under "appconfig".
 * loadPartnerConfig reads the saved type and app ID. setPartnerAppId resets the type to -1 when
 * the ID differs from the loaded one, saves the new ID and starts an async GET with this object as
 * the callback. onStart, onFinish and onFailed each hand the EventBus a DownloadStateListener
 * callback for STARTUP_PLAY_LIST_OPTION, while the remaining callback methods forward to
 * HttpCallbacks. The reported codes are -2 for a failed request or parse, -1 invalid, 0 free and 1
 * paid.
 */
package app.user;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.ApiUrls;

import app.config.ConfigManager;
import app.network.HttpCallback;
import app.network.HttpCallbacks;
import app.network.HttpSessionWrapper;
import app.observer.DownloadStateListener;

import events.EventBus;
import events.EventKind;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

import logging.ErrorLogger;

import org.json.JSONObject;

import request.HttpTask;

/**
 * 合作商配置管理类
 *
 * 负责管理合作商的类型、应用ID等信息，支持：
 * - 合作商类型（免费/付费）管理
 * - 应用ID的持久化存储
 * - 从服务器获取用户权限信息
 */
@Deprecated
public class PartnerConfig implements HttpCallback {
    private static final String TAG = "c";

    /** 单例实例 */
    private static final PartnerConfig INSTANCE = new PartnerConfig();

    /** 合作商类型：-1=无效，0=免费，1=付费 */
    private int partnerType = -1;

    /** 之前保存的应用ID，用于判断是否发生变化 */
    private String oldAppId = null;

    /**
     * Private, so the eager INSTANCE returned by getInstance is the only object, and partnerType
     * and oldAppId are shared by every caller.
     */
    private PartnerConfig() {}

    /**
     * 处理权限查询请求的响应，更新合作商类型并通知观察者
     */
    @Override
    public void onFinish(HttpTask task, final HttpResult result) {
        // Bad JSON throws inside the try below and lands in the catch, which reports -2 and leaves
        // partnerType unchanged.
        String jsonStr = result.getDataString();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject dataObj = json.optJSONObject("data");

            if (dataObj != null) {
                // A missing code reads as -1 and falls to the invalid branch, as does any value
                // other than 0 or 1, for example 2.
                int code = dataObj.optInt("code", -1);
                String statusDesc;

                // 根据权限码确定合作商类型和状态描述
                switch (code) {
                    case 0:
                        partnerType = 0;
                        statusDesc = "免费用户";
                        break;
                    case 1:
                        partnerType = 1;
                        statusDesc = "付费用户";
                        break;
                    default:
                        partnerType = -1;
                        statusDesc = "无效用户";
                        break;
                }

                // 保存合作商类型到配置
                ConfigManager.putInt("appconfig", "partner_type", partnerType, false);

                final String finalStatusDesc = statusDesc;

                // 通知观察者合作商状态变化
                EventBus.getInstance().subscribe(EventKind.STARTUP_PLAY_LIST_OPTION,
                        new EventBus.TypedCallback<DownloadStateListener>() {
                    @Override
                    public void onEvent() {
                        // Reads the partnerType field when onEvent runs, while the description is
                        // the one fixed for this response.
                        observer.onDownloadStatus(PartnerConfig.this.partnerType, finalStatusDesc);
                    }
                });
            } else {
                // 响应中缺少data字段
                partnerType = -1;
                // Without a data object, the type is set to -1 in memory only; the saved
                // partner_type is not rewritten here.
                EventBus.getInstance().subscribe(EventKind.STARTUP_PLAY_LIST_OPTION,
                        new EventBus.TypedCallback<DownloadStateListener>() {
                    @Override
                    public void onEvent() {
                        observer.onDownloadStatus(-1, "无效用户");
                    }
                });
            }
        } catch (Exception e) {
            // 解析失败
            EventBus.getInstance().subscribe(EventKind.STARTUP_PLAY_LIST_OPTION,
                    new EventBus.TypedCallback<DownloadStateListener>() {
                @Override
                public void onEvent() {
                    observer.onDownloadStatus(-2, "解析失败");
                }
            });
        }
    }

    /**
     * 设置合作商应用ID并查询权限
     *
     * 如果应用ID发生变化，重置合作商类型，然后从服务器查询权限信息。
     *
     * @param appId 合作商应用ID
     */
    public void setPartnerAppId(String appId) {
        // 判断是否重置合作商配置
        if (!TextUtils.equals(oldAppId, appId)) {
            // oldAppId is the value read by loadPartnerConfig, or null before that runs, so any
            // non-null ID then counts as changed.
            ErrorLogger.e(TAG, "与保存的不一致，设置为无效");
            partnerType = -1;
            ConfigManager.putInt("appconfig", "partner_type", -1, false);
        }

        // 保存应用ID到配置
        ConfigManager.putString("appconfig", "partner_app_id", appId, false);

        // 从服务器查询权限信息
        HttpSessionWrapper session = new HttpSessionWrapper();
        // The response arrives through this instance's own callbacks. onFinish parses it and
        // onFailed reports a failure.
        session.asyncGet(ApiUrls.buildAppIdUrl(appId), this);
    }

    /**
     * 加载保存的合作商配置
     *
     * 从配置中读取合作商类型和应用ID。
     */
    public void loadPartnerConfig() {
        // With nothing saved, the defaults give type -1 and an empty app ID.
        partnerType = ConfigManager.getInt("appconfig", "partner_type", -1);
        oldAppId = ConfigManager.getString("appconfig", "partner_app_id", "");
        ErrorLogger.e(TAG, "partnerType:" + partnerType + "  oldAppId:" + oldAppId);
    }

    /**
     * 获取单例实例
     */
    public static PartnerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 获取当前合作商类型
     *
     * @return -1=无效，0=免费，1=付费
     */
    public int getPartnerType() {
        return partnerType;
    }

    /**
     * Reports only that the request began; totalLength and result are not used.
     */
    @Override
    public void onStart(HttpTask task, int totalLength, HttpResult result) {
        // 通知观察者
        EventBus.getInstance().subscribe(EventKind.STARTUP_PLAY_LIST_OPTION,
                new EventBus.TypedCallback<DownloadStateListener>() {
            @Override
            public void onEvent() {
                observer.onDownloadStart();
            }
        });
    }

    @Override
    public void onFailed(HttpTask task, final HttpResult result) {
        // 处理请求失败
        EventBus.getInstance().subscribe(EventKind.STARTUP_PLAY_LIST_OPTION,
                new EventBus.TypedCallback<DownloadStateListener>() {
            @Override
            public void onEvent() {
                // result.code and result.message describe the failed request; -2 matches the
                // parse-failure code used in onFinish.
                observer.onDownloadStatus(-2, "请求失败：" + result.code + "-" + result.message);
            }
        });
    }

    /**
     * Chunks are ignored; the body is read whole from the result in onFinish.
     */
    @Override
    public void onData(HttpTask task, int requestStatus, int dataLen,
                       byte[] data, int offset) {
        // 不处理数据回调
    }

    @Override
    public boolean wantsHttpResult() {
        // This and the callbacks below pass this instance to HttpCallbacks, so they add no
        // behaviour of their own.
        return HttpCallbacks.wantsHttpResult(this);
    }

    @Override
    public void onCancel(HttpTask task) {
        HttpCallbacks.onCancel(this, task);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HttpCallbacks.onFailure(this, call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        HttpCallbacks.onResponse(this, call, response);
    }

    @Override
    public void onProgress(HttpTask task, long current, long total) {
        HttpCallbacks.onProgress(this, task, current, total);
    }

    @Override
    public void onStatus(HttpTask task, HttpResult result) {
        HttpCallbacks.onStatus(this, task, result);
    }
}
