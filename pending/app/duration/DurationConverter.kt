@file:JvmName("DurationConverter")

package app.duration

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

/**
 * 时长单位转时长单位.
 * @param duration: 要转换的时长值
 * @param sourceUnit: 实际时长单位.
 * @param targetUnit: 转后的时长单位.
 */
fun convert(duration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    // Truncates toward zero and saturates at the Long limits. For example, 1500 ms converts to 1
    // second.
    return targetUnit.toTimeUnit().convert(duration, sourceUnit.toTimeUnit())
}
