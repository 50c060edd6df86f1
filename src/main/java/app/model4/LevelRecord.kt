/*
 * Request model with kind, level and count integers, all zero by default and privately set.
 */
package app.model4

import app.core.BaseRequest

/**
 * 等级记录模型
 */
class LevelRecord : BaseRequest() {
    companion object

    /** 类型 */
    var kind: Int = 0
        private set

    /** 等级 */
    var level: Int = 0
        private set

    /** 数量 */
    var count: Int = 0
        private set
}
