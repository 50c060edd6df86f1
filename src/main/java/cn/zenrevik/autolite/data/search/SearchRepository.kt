/*
 * Turns a keyword into search suggestions and fetches hot search words, each by a KwApiV2 call
 * wrapped in the inherited requestData helper.
 */
package cn.zenrevik.autolite.data.search

import api.facade.KwApiV2
import app.repository.BaseRepository

class SearchRepository : BaseRepository() {

    /**
     * 根据关键词获取搜索联想
     * @param key 关键词
     */
    suspend fun fetchSearchAssociation(key: String) = requestData {
        KwApiV2.searchByKey(key, it)
    }

    /**
     * 获取搜索热词
     */
    suspend fun fetchSearchHotWords() = requestData {
        KwApiV2.fetchHotKeywords(100, it)
    }

}
