package app.httpbase;

import cn.zenrevik.base.http.HttpResult;

/**
 * Hooks a Task calls around its HTTP exchange: the result for reporting, and the cache settings.
 */
public interface ResultCallback {
    void onHttpResult(HttpResult result);

    boolean isCacheEnabled();

    String getCacheKey();
}
