/*
 * Starts an asynchronous ad load each time a result is requested. Any earlier task is cancelled
 * first. A new AdLoadTask is built around the supplied callback, given the enabled flag and the
 * request from the subclass's createRequestInfo, and run on the shared normal thread pool. The
 * current task is the only shared state.
 */
package ad4;

import adload.AdLoadTask;
import ad2.TencentAdEntity;
import ad3.AdRequestInfo;
import api.facade.ApiCallback;
import app.paging.PagedResult;
import callback.ResultCallback;
import cn.zenrevik.base.thread.KwThreadPool;
import logging.Logger2;
import app.httpbase.Task;

public abstract class BaseAdModel implements ResultCallback<PagedResult<TencentAdEntity>> {

    private boolean adEnabled;
    private AdLoadTask adTask;

    @Override
    public void onResult(ApiCallback<PagedResult<TencentAdEntity>> consumer) {
        Logger2.log("TencentAdModel", "loadAdData");
        cancelAdTask();
        adTask = new AdLoadTask(consumer);
        adTask.setAdEnabled(adEnabled);
        AdRequestInfo adAdRequestInfo = createRequestInfo();
        adTask.setRequestInfo(adAdRequestInfo);
        KwThreadPool.executeNormal(adTask);
    }


    public void cancelAdTask() {
        Task task = getAdTask();
        if (task != null) {
            if (task.isRunning()) {
                task.cancel();
            }
        }
        // Cleared even when the task was not running, so a later call finds null and skips the
        // cancel.
        adTask = null;
    }


    protected AdLoadTask getAdTask() {
        return adTask;
    }

    protected abstract AdRequestInfo createRequestInfo();
}
