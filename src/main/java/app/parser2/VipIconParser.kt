/*
 * Parses a response whose data field holds a list array into id, name and icon triples. A null
 * input gives a result with an empty list rather than null. Each list entry becomes one
 * TripleStrings, with id first, name second and icon third, added in array order.
 */
package app.parser2

import app.model.ResponseResult
import app.model.TripleStrings
import org.json.JSONObject
import logging.Logger2

class VipIconParser : BaseJsonParser<List<TripleStrings>>() {
    override fun parse(json: JSONObject?): ResponseResult<List<TripleStrings>> {

        var response = ResponseResult<List<TripleStrings>>()
        var lists = ArrayList<TripleStrings>()
        json?.let {
            Logger2.i("VipIconParse", "-----:" + json!!)
            // data is read as a string and then parsed again, so it must be JSON object text;
            // otherwise JSONObject or getJSONArray throws JSONException.
            val list = JSONObject(json.optString("data")).getJSONArray("list")
            Logger2.i("VipIconParse", "-----:" + list.length())
            (0..(list.length() - 1)).forEach {
                var json = list.optJSONObject(it)
                var ts = TripleStrings()
                ts.setThird(json.optString("icon"))
                ts.setSecond(json.optString("name"))
                ts.setFirst(json.optString("id"))
                lists.add(ts)
                Logger2.i("VipIconParse", "----- add")
            }
        }
        Logger2.i("VipIconParse", "-----:" + lists.size)
        response.setData(lists)
        return response
    }

}
