package app.brivelix

import app.model.ResponseResult
import org.json.JSONObject

/**
 * A JSON parser whose subclasses override parseData, parse or parseJson; each hands the whole
 * response object on to the next, and an unread response gives an empty result.
 */
abstract class DataJsonParser<T> : JsonResponseParser<T>() {

    override fun parseJson(json: JSONObject): ResponseResult<T> = parse(json)

    open fun parse(json: JSONObject): ResponseResult<T> = parseData(json)

    open fun parseData(json: JSONObject): ResponseResult<T> = ResponseResult()
}
