/*
 * Base for Task-driven requests that report each HTTP result through a report event supplied by
 * the subclass. The constructor reads the cache switch once and passes setCallback a
 * ResultCallback. That callback reports results and takes its cache key from getCacheKey, which
 * defaults to the request key and may be overridden. onResult forwards the parsed result to the
 * callback field, if one is set.
 */
package app.charge;

import android.os.Handler;

import api.facade.ApiCallback;

import app.log.ReportLogs;
import logging.Logger2;
import app.model.ResponseResult;
import player.PlayerManager;
import app.httpbase.ResultCallback;
import app.httpbase.Task;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.CacheKeyUtils;

public abstract class OldApiRequest<T> extends Task<T> {
    private final boolean cacheEnabled;
    private ApiCallback<T> callback;

    public OldApiRequest(Handler handler) {
        super(handler);
        // Captured at construction, so later changes to the CacheKeyUtils setting do not affect
        // this request.
        this.cacheEnabled = CacheKeyUtils.isEnabled();
        setCallback(new ResultCallback() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                // If createParser returns null, the HTTP result is not reported.
                ReportLogs.ReportEvent parser = createParser();
                if (parser != null) {
                    ReportLogs.report(parser.withResult(httpResult));
                }
            }

            @Override
            public boolean isCacheEnabled() {
                return cacheEnabled;
            }

            @Override
            public String getCacheKey() {
                return OldApiRequest.this.getCacheKey();
            }
        });
    }

    protected abstract ReportLogs.ReportEvent createParser();

    protected String getCacheKey() {
        Logger2.debug("KwOldApiHttpRunnable", "getCacheKey:" + getRequestKey());
        return getRequestKey();
    }

    @Override
    protected void onResult(final ResponseResult<T> result) {
        // Copied to a local, so the null check and the call use the same reference.
        ApiCallback<T> apiCallback = callback;
        if (apiCallback != null) {
            apiCallback.onResult(result);
        }
    }

    /**
     * The retry count comes from the shared PlayerManager setting, not from this request.
     */
    protected int getRetryCount() {
        return PlayerManager.getInstance().getRetryCount();
    }

    public void setCallback(ApiCallback<T> callback) {
        this.callback = callback;
    }
}
