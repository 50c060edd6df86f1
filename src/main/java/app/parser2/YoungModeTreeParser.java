/*
 * Builds a two-level list from the "list" array of "data". Each object becomes a ListInfo named
 * from "label" with "id" as its count, and each object in its "child" array becomes an ItemEntry.
 * Entry fields come partly from the child itself and partly from its "route" then "params" object.
 * Any failure is printed and logged, and the items completed before it are returned.
 */
package app.parser2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.ListInfo;
import logging.Logger2;
import app.model.ResponseResult;

public class YoungModeTreeParser extends BaseJsonParser<List<ListInfo>> {

    @Override
    protected ResponseResult<List<ListInfo>> parseJson(JSONObject jsonObject) {

        List<ListInfo> infos = new ArrayList<>();
        ListInfo item;
        try {
            // A missing "data" object makes this chain throw, which yields an empty list.
            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        item = new ListInfo();
                        item.setName(object.optString("label"));
                        item.setCount(object.optInt("id"));

                        // An item without a "child" array is still added, with no entries set.
                        JSONArray subs = object.optJSONArray("child");
                        if (subs != null) {
                            List<ListInfo.ItemEntry> entries = new ArrayList<>();
                            for (int j = 0; j < subs.length(); j++) {
                                // Unlike the outer loop, child elements are not null-checked: a
                                // non-object child throws and ends the whole parse, dropping this
                                // item and all later ones.
                                JSONObject entry = subs.optJSONObject(j);
                                ListInfo.ItemEntry ie = new ListInfo.ItemEntry();
                                ie.setId(entry.optString("imgUrl"));
                                ie.setCover(entry.optString("desc"));
                                ie.setArtist(entry.optString("name"));
                                ie.setTitle(entry.optString("subtitle"));
                                ie.setRank(entry.optInt("songNum"));
                                // "playCnt" is read as a long into timestamp; a missing value
                                // gives 0.
                                ie.setTimestamp(entry.optLong("playCnt"));
                                // url is set twice, and the second call with "albumId" replaces
                                // the "url" value, so only albumId is kept.
                                ie.setUrl(entry.optString("url"));
                                // A child without "route" or without "params" makes this chain
                                // throw, which ends parsing for every remaining item.
                                ie.setUrl(entry.optJSONObject("route").optJSONObject("params").optString("albumId"));
                                // optInt yields 0 when "isstar" is absent.
                                ie.setCount(entry.optJSONObject("route").optJSONObject("params").optInt("isstar"));

                                entries.add(ie);
                            }

                            item.setItems(entries);
                        }

                        infos.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("YoungmodeIndexParser", "json error");
        }
        ResponseResult<List<ListInfo>> responseResult = new ResponseResult<>();
        responseResult.setData(infos);

        return responseResult;
    }
}
