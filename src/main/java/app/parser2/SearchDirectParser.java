/*
 * Filters the top-level "data" array of a direct-search response and copies each kept entry into a
 * SearchDirectInfo. An entry is kept only when its "type" matches the key of the playlist, album,
 * MV or artist search mode. The request is stored at construction. The whole response is logged at
 * debug level before parsing.
 */
package app.parser2;

import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.log.SearchMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.SearchDirectRequest;
import logging.Logger2;
import app.model.ResponseResult;

public class SearchDirectParser extends BaseJsonParser<List<SearchDirectInfo>> {

    private SearchDirectRequest searchSource;

    public SearchDirectParser(SearchDirectRequest searchSource){
        this.searchSource = searchSource;
    }

    @Override
    protected ResponseResult<List<SearchDirectInfo>> parse(JSONObject json) {
        ResponseResult<List<SearchDirectInfo>> result = new ResponseResult<List<SearchDirectInfo>>();
        JSONArray jsonArray;
        JSONObject object;
        try {
            // The full JSON text is written to the debug log, so its size grows with the number of
            // results.
            Logger2.debug("SearchDirectParser", "data:" +json.toString());
            jsonArray = json.optJSONArray("data");
            List<SearchDirectInfo> list = new ArrayList<SearchDirectInfo>();
            if(jsonArray != null) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    SearchDirectInfo searchDirectInfo = new SearchDirectInfo();
                    object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        String type = object.optString("type");
                        // Types are compared as exact strings against the four SearchMode keys.
                        // Any other type is skipped, including the empty string that a missing key
                        // produces.
                        if(!SearchMode.PLAYLIST.getKey().equals(type)
                                && !SearchMode.ALBUM.getKey().equals(type)
                                && !SearchMode.MV.getKey().equals(type)
                                && !SearchMode.ARTIST.getKey().equals(type)) {
                            continue;
                        }
                        // The id is read as a long and stored as text, so a missing id becomes
                        // "0".
                        searchDirectInfo.setId(String.valueOf(object.optLong("id")));
                        searchDirectInfo.setName(object.optString("name"));
                        searchDirectInfo.setSongId(object.optLong("albumNum"));
                        searchDirectInfo.setAlbumId(object.optLong("musicNum"));
                        searchDirectInfo.setArtistId(object.optLong("mvNum"));
                        searchDirectInfo.setArtist(object.optString("pic"));
                        searchDirectInfo.setUrl(object.optString("tagName"));
                        // The raw type string is kept on the info, so callers can tell which of
                        // the four modes an entry came from.
                        searchDirectInfo.setKeyword(object.optString("type"));
                        searchDirectInfo.setType(object.optInt("duration"));
                        list.add(searchDirectInfo);
                    }
                }
            }
            // Data is set only when the loop finishes. If anything above throws, the result is
            // returned without data.
            result.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
