/*
 * Fetches the lite client's startup configuration: the clear settings and a setting bundle typed
 * as SkinBundle. Each is one KwApiV2 call run through the inherited requestData wrapper and
 * returned unchanged.
 */
package cn.zenrevik.autolite.data.conf

import api.facade.KwApiV2
import app.model.ClearConfig
import app.model.ResponseResult
import app.model.SkinBundle
import app.repository.BaseRepository

class StartUpConfRepository : BaseRepository() {

    suspend fun fetchClearConfForLite(): ResponseResult<ClearConfig> {
        return requestData {
            KwApiV2.fetchClearConfForLite(it)
        }
    }

    suspend fun fetchSettingConfForLite(): ResponseResult<SkinBundle> {
        return requestData {
            KwApiV2.fetchSettingConfForLite("1", it)
        }
    }

    companion object
}
