/*
 * Fetches subscribe and near-charge list data by running one BaseBookParser per request on the
 * shared thread pool. submitRequest wraps the caller's callback in a ResultHolder and sets the
 * parser up as cacheable under a fixed key per request kind, with the request as its listener and
 * the ChangTingKitHelper channel. It queues the parser as an IMMEDIATELY job and returns the
 * holder at once; the result reaches the callback later through the parser's onResult.
 */
package app.fetch;

import app.bookparser.BaseBookParser;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.ChangTingKitHelper;

import result.DataCallback;
import result.ErrorInfo;
import result.ResultHolder;

import listrequest.ListFetcher;
import listrequest.ListRequest;
import listrequest.NearChargeRequest;
import listrequest.SubscribeListRequest;

public class ListInfoFetcher implements ListFetcher {

    private <T> ResultHolder<T> submitRequest(ListRequest request, DataCallback<T> callback, String key) {
        final ResultHolder<T> holder = new ResultHolder<>(callback);
        BaseBookParser<T> parser = new BaseBookParser<T>() {
            @Override protected void onResult(ErrorInfo errorInfo, T data) {
                // The callback is read from the holder at delivery time rather than captured from
                // the argument, and nothing is called when the holder returns null.
                DataCallback<T> callback = holder.getCallback();
                if (callback != null) callback.onResult(errorInfo, data);
            }
        };
        parser.setCacheable(true);
        parser.setKey(key);
        parser.setListener(request);
        parser.setChannel(ChangTingKitHelper.getChannel());
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, parser);
        return holder;
    }

    @Override public ResultHolder fetchSubscribeList(DataCallback<SubscribeListInfo> callback) {
        SubscribeListRequest request = new SubscribeListRequest();
        // The subscribe list is requested with page size 10000 and page number 0, under the fixed
        // source "82".
        request.setPageSize(10000);
        request.setPageNo(0);
        request.setSource("82");
        return submitRequest(request, callback, "KEY_SUBSCRIBELISTINFO");
    }

    @Override public ResultHolder fetchNearChargeInfo(NearChargeRequest request, DataCallback<ChapterListInfo> callback) {
        // The caller builds and fills the near-charge request; only the cache key is fixed here.
        return submitRequest(request, callback, "KEY_NEAR_CHARGE_INFO");
    }
}
