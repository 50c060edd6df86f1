/*
 * Fetches skins by serial numbers or by category page, and charges and reports the use of a skin.
 * Each method runs requestData around a KwApiV2 or KwApiImplV2 call, then copies code, message,
 * extra and data into a new ResponseResult of the declared type.
 */
package cn.zenrevik.autolite.data.skin

import api.facade.KwApiV2
import api.v2.KwApiImplV2
import app.model.ResponseResult
import app.repository.BaseRepository
import cn.zenrevik.base.bean.KwList
import skin3.SkinInfoWithDressUp
import skin3.UseSkinReport
import skin3.UseSkinResult

class SkinRepository : BaseRepository() {

    /**
     * 根据传入的SKIN 序列码，获取皮肤列表
     * @param serialNumbers SKIN 序列码
     * @return Response
     */
    suspend fun fetchSkinBySerialNumbers(serialNumbers: String): ResponseResult<KwList<UseSkinResult>> =
        requestData {
            // Every request in this class passes the fixed string "1" just before the lambda
            // argument it.
            KwApiV2.fetchSkinBySerialNumbers(serialNumbers, "1", it)
        }.run {
            // Only these four fields move to the new result, which gives the method its declared
            // KwList<UseSkinResult> type.
            ResponseResult<KwList<UseSkinResult>>().apply {
                code = this@run.code
                message = this@run.message
                extra = this@run.extra
                data = this@run.data
            }
        }

    /**
     * 获取皮肤列表
     * @param category 皮肤分类
     * @param page 当前页
     * @param pageSize 每页数据数量
     * @return 皮肤列表
     */
    suspend fun fetchSkinList(
        category: Int,
        page: Int,
        pageSize: Int
    ): ResponseResult<SkinInfoWithDressUp> = requestData {
        // This method and the two use methods build a new KwApiImplV2 on each call rather than
        // going through KwApiV2.
        KwApiImplV2().fetchSkinListForLite(category, page, pageSize, "1", it)
    }.run {
        ResponseResult<SkinInfoWithDressUp>().apply {
            code = this@run.code
            message = this@run.message
            extra = this@run.extra
            data = this@run.data
        }
    }

    /**
     * 使用SKIN，产生计费行为
     * @param skinId SKIN的 ID
     * @return 皮肤中心对SKIN计费的响应
     */
    suspend fun useSkinCharge(skinId: Long): ResponseResult<UseSkinResult> =
        requestData {
            // Charging and reporting are separate requests, and nothing in this class orders them,
            // so callers decide the sequence.
            KwApiImplV2().fetchUseSkinForLite(skinId, "1", it)
        }.run {
            ResponseResult<UseSkinResult>().apply {
                code = this@run.code
                message = this@run.message
                extra = this@run.extra
                data = this@run.data
            }
        }

    /**
     * 使用SKIN，上报用户使用SKIN行为
     * @param skinId SKIN ID
     * @param usageType 使用方式
     * @return UseSkinReport
     */
    suspend fun useSkinReport(skinId: Long, usageType: Int): ResponseResult<UseSkinReport> =
        requestData {
            // usageType is forwarded unchanged.
            KwApiImplV2().fetchUseSkinReportForLite(skinId, usageType, "1", it)
        }.run {
            ResponseResult<UseSkinReport>().apply {
                code = this@run.code
                message = this@run.message
                extra = this@run.extra
                data = this@run.data
            }
        }

    companion object {

    }

}
