/*
 * Parses one JSON object of limit-free settings into a ZenraTroState and reports it through the
 * ParseResult. A null result is ignored, null data fails with 1002, and any exception while
 * parsing fails with 3102. Missing keys read as 0 through optInt and optLong.
 */
package cn.zenrevik.mod.limitfreeplay;

import org.json.JSONObject;

import cb.ResponseParser;

import parser.JsonResponseParser;

import logging.Logger2;

public final class ZenraTroInfoParser extends JsonResponseParser<ZenraTroState> {

    @Override
    public void parseData(String data, ResponseParser.ParseResult<ZenraTroState> result) {
        if (result == null) {
            return;
        }
        if (data == null) {
            result.fail(1002);
            return;
        }
        try {
            JSONObject jo = new JSONObject(data);
            ZenraTroState.Companion.prepare();
            int id = jo.optInt("id");
            int freeType = jo.optInt("freeType");
            int freeNum = jo.optInt("freeNum");
            long freeTime = jo.optLong("freeTime");
            int freeCount = jo.optInt("freeCount");
            int useNum = jo.optInt("useNum");


            // Takes the result's timestamp when it is non-zero and the current time otherwise, so
            // the state never carries a zero time.
            final long timestamp = 0 != result.timestamp ? result.timestamp : System.currentTimeMillis();

            result.success(new ZenraTroState(timestamp,id,freeType,freeNum,freeTime,freeCount,useNum));
            Logger2.debug("ZenraTroPlayImpl", "限免配置:" + data);
        } catch (Exception e) {
            result.fail(3102);
        }
    }
}
