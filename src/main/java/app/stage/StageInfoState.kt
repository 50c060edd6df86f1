/*
 * Mutable holder of one stage's display details and its ShowStageInfoResult.
 */
package app.stage

import cn.zenrevik.base.bean.operation.ShowStageInfoResult

class StageInfoState {

    /**
     * Ids and index begin at -1 until assigned.
     */
    var stageId: Int = -1

    var stageIndex = -1

    var subStageId = -1
    var stageName: String? = null

    var title: String? = null
    var subtitle: String? = null

    var description: String? = null
    var enabled = true

    /**
     * Stays FAILED unless it is set.
     */
    var result = ShowStageInfoResult.FAILED

    companion object

}
