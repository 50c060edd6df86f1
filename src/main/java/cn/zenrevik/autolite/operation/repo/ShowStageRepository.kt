/*
 * Wraps single KwApiV2 calls in requestData and returns only the response's data, so callers
 * suspend until the request finishes.
 */
package cn.zenrevik.autolite.operation.repo

import api.facade.KwApiV2
import app.repository.BaseRepository
import app.stage.StageInfoState

class ShowStageRepository : BaseRepository() {

    /**
     * 获取运营展示信息
     */
    suspend fun fetchShowStageInfo(): StageInfoState {
        return requestData {
            KwApiV2.fetchOperationShowInfo(it)
        }.data
    }

    /**
     * Reports a stage by its id; the result is the response's data string.
     */
    suspend fun reportShowStage(id: Int): String {
        return requestData {
            KwApiV2.reportOperationShowInfo(id, it)
        }.data
    }

    companion object
}
