/*
 * Turns the FM service's JSON objects into FM beans: parseFmContent reads a content entry,
 * parseFmInfo reads the station's current state plus an optional next program, and
 * parseProgramPage reads a page of program items. The last two share parseProgramItem for
 * key/value entries. Every read uses org.json's opt getters, so a missing key never throws:
 * strings come back "" and numbers 0.
 */
package cn.zenrevik.base.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.bean.fm.FmProgramPage;

/** Reads the FM beans from the service's JSON objects, one key a field, named as the fields. */
public class FmParseUtils {

    /**
     * A null json throws NullPointerException on the first read. An empty object gives a bean
     * whose strings are all "" and whose numbers are all 0.
     */
    public static FMContent parseFmContent(JSONObject json) {
        FMContent content = new FMContent();
        content.setListenerCount(json.optInt("listenerCount"));
        content.setHz(json.optString("hz"));
        content.setProgramName(json.optString("programName"));
        content.setLocationId(json.optInt("locationId"));
        content.setName(json.optString("name"));
        content.setPic(json.optString("pic"));
        // Read as an int here, so a non-numeric value gives 0, while parseFmInfo reads the same
        // key as a string.
        content.setProgramCompere(json.optInt("programCompere"));
        content.setCategoryId(json.optInt("categoryId"));
        content.setUrl(json.optString("url"));
        content.setProgramId(json.optInt("programId"));
        content.setChannelId(json.optString("channelId"));
        return content;
    }

    /** The station as it is now: cur is the server's time of the answer. */
    public static FmInfo parseFmInfo(JSONObject json, Long cur) {
        FmInfo info = new FmInfo();
        info.setDateTime(cur);
        info.setListenerCount(json.optInt("listenerCount"));
        info.setHz(json.optString("hz"));
        info.setProgramName(json.optString("programName"));
        info.setLocationId(json.optInt("locationId"));
        info.setName(json.optString("name"));
        info.setPic(json.optString("pic"));
        info.setProgramCompere(json.optString("programCompere"));
        info.setCategoryId(json.optInt("categoryId"));
        info.setUrl(json.optString("url"));
        info.setProgramId(json.optInt("programId"));
        info.setChannelId(json.optString("channelId"));
        // optJSONObject gives null when the key is absent or is not an object; the next program is
        // then left as the new FmInfo holds it.
        JSONObject next = json.optJSONObject("nextProgram");
        if (next != null) {
            info.setNextProgram(parseProgramItem(next));
        }
        return info;
    }

    public static FmProgramPage parseProgramPage(JSONObject json, Long cur) {
        FmProgramPage page = new FmProgramPage();
        page.setPage(json.optInt("page"));
        // The page id is the caller's cur, not a value taken from the JSON.
        page.setId(cur);
        page.setType(json.optString("type"));
        page.setTotal(json.optInt("total"));
        page.setName(json.optString("name"));
        List<FmProgramPage.FmProgramItem> items = new ArrayList<>();
        JSONArray list = json.optJSONArray("items");
        // A missing or non-array "items" leaves the list empty rather than null. Entries that are
        // not objects are skipped, so items [{...}, 5, {...}] yields two program items.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                items.add(parseProgramItem(item));
            }
        }
        page.setItems(items);
        return page;
    }

    /**
     * Only key and value are read; any other field of the entry is dropped.
     */
    private static FmProgramPage.FmProgramItem parseProgramItem(JSONObject json) {
        FmProgramPage.FmProgramItem item = new FmProgramPage.FmProgramItem();
        item.setKey(json.optString("key"));
        item.setValue(json.optString("value"));
        return item;
    }
}
