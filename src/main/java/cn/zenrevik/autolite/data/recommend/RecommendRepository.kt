/*
 * Fetches the daily recommendation list from KwApiV2 through the inherited requestData helper and
 * returns its result without reshaping it.
 */
package cn.zenrevik.autolite.data.recommend

import api.facade.KwApiV2
import app.model.ResponseResult
import app.repository.BaseRepository
import cn.zenrevik.base.bean.Music

class RecommendRepository : BaseRepository() {



    /**
     * 获取推荐列表
     */
    suspend fun testFetchRecommendData(): ResponseResult<List<Music>> {
        return requestData { KwApiV2.fetchDailyRecommend(it) }
    }

    companion object {

    }


}
