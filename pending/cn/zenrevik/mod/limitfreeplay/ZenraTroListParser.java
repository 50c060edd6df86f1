/*
 * Builds the list from a JSON response. A null result is ignored, null data fails with 1002, and
 * any exception, including text that is not a JSON object, fails with 3102. On success an
 * ArrayList is delivered even when it is empty. Each field comes from an opt lookup, so absent
 * keys become 0 or an empty string rather than errors.
 */
package cn.zenrevik.mod.limitfreeplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cb.ResponseParser;

import parser.JsonResponseParser;

import logging.Logger2;

/**
 * Turns the "free" array of a limit-free config response into ZenraTroItem objects, one per JSON
 * object entry.
 */
public final class ZenraTroListParser extends JsonResponseParser {

    private final String sampleUrl = "https://downsc.chinaz.net/Files/DownLoad/sound1/202309/y2082.wav";

    @Override
    public void parseData(String data, ResponseParser.ParseResult result) {
        if (result == null) {
            return;
        }
        if (data == null) {
            result.fail(1002);
            return;
        }
        try {
            List<ZenraTroItem> list = new ArrayList();
            JSONArray arrays = new JSONObject(data).optJSONArray("free");
            // A response without a "free" array is a success with an empty list, not a failure.
            if(arrays ==null){
                result.success(list);
                return;
            }
            for (int i = 0, len = arrays.length(); i<len; ++i){
                JSONObject jo = arrays.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if(jo ==null){
                    continue;
                }
                ZenraTroItem.Companion.prepare();
                int id = jo.optInt("id");
                String position = jo.optString("position");
                int freeNum = jo.optInt("freeNum");
                int promptStatus = jo.optInt("promptStatus");
                String promptTitle = jo.optString("promptTitle");
                int promptVoiceNum = jo.optInt("promptVoiceNum");
                String promptVoiceUrl = jo.optString("promptVoiceUrl");
                String promptBar = jo.optString("promptBar");
                String promptBar2 = jo.optString("promptBar2");
                String icon = jo.optString("icon");
                String payUrl = jo.optString("payUrl");
                int freeType = jo.optInt("freeType");
                long freeTime = jo.optLong("freeTime");
                String exhaustVoiceUrl = jo.optString("exhaustVoiceUrl");

                // Evaluated once per entry; with a zero result timestamp, items in one response
                // can get slightly different times.
                final long timestamp = 0 != result.timestamp ? result.timestamp : System.currentTimeMillis();

                // The third argument is always true, and promptStatus becomes a boolean that is
                // true only for the value 1 (0, 2 or a missing key all give false).
                ZenraTroItem localLimitInfo = new ZenraTroItem(id,position,true, promptStatus== 1,freeNum,
                        promptVoiceNum,timestamp, promptVoiceUrl, promptBar,promptBar2,icon,payUrl,freeType,freeTime,exhaustVoiceUrl);
                localLimitInfo.markValid();
                localLimitInfo.setPromptTitle(promptTitle);

                // Keeps the raw entry JSON on the item alongside the parsed fields.
                localLimitInfo.setJson(jo.toString());
                list.add(localLimitInfo);
            }
            result.success(list);
            Logger2.debug("ZenraTroPlayConfigResultParser", "限免配置:" + data);
        } catch (Exception e) {
            result.fail(3102);
        }
    }
}
