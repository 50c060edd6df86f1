/*
 * Runs one ApiRequest as an HTTP task on top of Task. The URL comes from UrlManagerUtils and the
 * timeout from the player's network setting. The response bytes go through the parser that
 * RequestMapper gives for the request. Tasks flagged needLogin are answered locally with code 3006
 * when the login check fails. The constructor installs a ResultCallback that reports the request's
 * event with the raw HttpResult and supplies cache settings. The parsed result goes to the
 * ApiCallback listener.
 */
package app.http;

import android.os.Handler;

import cn.zenrevik.base.crypt.CryptType;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import api.facade.ApiCallback;

import app.crypt.CryptTypeResolver;
import app.httpbase.ResultCallback;
import app.httpbase.Task;
import app.log.ReportLogs;
import logging.Logger2;
import app.login.config.RequestMapper;
import app.login.config.ResponseParser;
import app.model.ResponseResult;
import app.parser2.BaseJsonParser;
import player.PlayerManager;
import api.v2.CodeMessageResult;
import app.user.UserInfoHelper;

import db.ApiRequest;

public class KwHttpTask<T> extends Task<T> {

    private ApiRequest request;

    private ApiCallback<T> listener;

    /**
     * Read once when the task is built; the ResultCallback's isCacheEnabled returns this field.
     */
    protected boolean cacheEnabled = CacheKeyUtils.isEnabled();

    @Override
    public void cancel() {
        super.cancel();
        // With the listener gone, onResult skips delivery unless setListener supplies a new one.
        listener = null;
    }

    @Override
    protected ResponseResult<T> checkBeforeRun() {
        // needLogin is inherited from Task; if isLoginPending returns false, the request never
        // runs and the caller gets 3006.
        if (needLogin && !UserInfoHelper.isLoginPending()) {//需要登录后才能使用的功能
            ResponseResult<T> result = new ResponseResult<T>();
            result.setCode(3006);
            result.setMessage("用户未登录");
            return result;
        }
        return super.checkBeforeRun();
    }

    public KwHttpTask(ApiRequest request, ApiCallback<T> listener) {
        this(null, request, listener);
    }

    @Override
    protected byte[] getBody() {
        // body is inherited from Task; a body set there is sent as is, otherwise Task builds it.
        if (body != null) {
            return body;
        } else {
            return super.getBody();
        }
    }

    private CryptType getCryptType() {
        String requestKey = getRequestKey();
        return CryptTypeResolver.INSTANCE.resolve(requestKey);
    }

    protected ApiCallback<T> getListener() {
        return listener;
    }

    public ApiRequest getRequest() {
        return request;
    }

    @Override
    protected void onResult(ResponseResult<T> result) {
        // Goes through getListener, so a subclass overriding it decides who receives results.
        ApiCallback<T> listener = getListener();
        if (listener != null)
            listener.onResult(result);
        Logger2.debug("KwHttpRunnable", "onResult-listener:" + this.listener);
    }

    @Override
    protected ResponseResult<T> parseResponse(byte[] data) {
        ResponseParser<T> jsonParser = getParser();
        ResponseResult<T> result;
        // With no parser for this request, a 3002 result naming the request in its extra text is
        // returned instead of throwing.
        if (jsonParser == null) {
            result = new CodeMessageResult<>();
            result.setCode(3002);//NO Parser
            result.setMessage("没有支持的解析器");
            result.setExtra("param: " + request);
        } else {
            if (jsonParser instanceof BaseJsonParser) {
                // Only BaseJsonParser takes a crypt type, resolved from this task's request key.
                BaseJsonParser jsonParser2 = (BaseJsonParser) jsonParser;
                jsonParser2.setCryptType(getCryptType());
            }
            result = jsonParser.parse(data);
        }
        return result;
    }

    public KwHttpTask(Handler handler, ApiRequest request, ApiCallback<T> listener) {
        super(handler);
        this.request = request;
        this.listener = listener;
        setCallback(new ResultCallback() {
            @Override
            public void onHttpResult(HttpResult res) {
                // Uses the field's current value; a null request skips reporting.
                final ApiRequest request = KwHttpTask.this.request;
                if (request == null) {
                    return;
                }
                ReportLogs.ReportEvent reportEvent = request.getReportEvent();
                if (reportEvent != null) {
                    ReportLogs.report(reportEvent.withResult(res));
                }
            }

            @Override
            public boolean isCacheEnabled() {
                return cacheEnabled;
            }

            @Override
            public String getCacheKey() {
                // Here request is the constructor parameter captured by the anonymous class, not
                // the field, so it stays fixed.
                return CacheKeyUtils.getCacheKey(request);
            }
        });
    }

    public void setListener(ApiCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    protected int getTimeoutSeconds() {
        // Integer division by 1000 turns the stored milliseconds into seconds: 15000 gives 15,
        // 1500 gives 1.
        return PlayerManager.getSettingsStore().getNetworkOutTime() / 1000;
    }

    @Override
    protected String buildUrl() {
        return UrlManagerUtils.buildRequestUrl(request);
    }

    protected ResponseParser<T> getParser() {
        return RequestMapper.create(request);
    }
}
