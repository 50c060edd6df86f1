/*
 * Maps response codes and empty lists onto the ErrorMessage status values declared below.
 */
package app.display2

import app.model.ResponseResult
import app.repository.ErrorMessage

object ResultMapper {

    /**
     * Returns an empty-status message only for a non-null empty list; null or non-empty input
     * gives null.
     */
    fun <T> emptyResult(list: List<T>?) =
        list?.takeIf { it.isEmpty() }?.let { ErrorMessage(0, emptyStatus, "数据为空") }

    /**
     * Only successCode, 1000, maps to success; every other code maps to failure.
     */
    fun toResultStatus(code: Int) =
        if (code == successCode) {
            successStatus
        } else {
            failureStatus
        }

    val failureStatus = 1
    val successStatus = 2
    val emptyStatus = 3
    private val loadingStatus = 4
    private val canceledStatus = 5
    private val pendingStatus = 6
    private val retryStatus = 7

    val successCode = 1000
    val otherCode = 8

    fun <T> fromDataResult(dataResult: ResponseResult<T>) =
        ErrorMessage(dataResult.code, toResultStatus(dataResult.code), dataResult.message)

}
