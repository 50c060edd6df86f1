/*
 * Reads a page of artists once BaseJsonParser accepts the envelope. Each object in "data.list" is
 * wrapped as {"data": item} and handed to the ArtistInfoParser built from the same request, so
 * that parser reads it as if it were a whole response. The artists are collected in the array's
 * order.
 */
package app.parser2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseRequest;
import app.model.ResponseResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;

/**
 * A page of artists: "data" holds "total" and a "list" whose elements each read as
 * ArtistInfoParser reads one artist.
 */
public class ItemParser extends AbstractJsonParser<KwList<ArtistInfo>> {
    private final ArtistInfoParser artistParser;

    public ItemParser(BaseRequest request) {
        artistParser = new ArtistInfoParser(request);
    }

    @Override
    protected ResponseResult<KwList<ArtistInfo>> parse(JSONObject json) {
        KwList<ArtistInfo> page = new KwList<>();
        List<ArtistInfo> artists = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // A missing total reads as 0. When "data" itself is missing, the page gets an empty
            // list and its total stays as the new KwList set it.
            page.setTotal(data.optInt("total"));
            JSONArray array = data.optJSONArray("list");
            // Entries that are not objects, and wraps that fail to build, are skipped. Whatever
            // getData returns is added as it is, null included.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    JSONObject one = new JSONObject();
                    try {
                        one.put("data", item);
                    } catch (Exception ignored) {
                        continue;
                    }
                    artists.add(artistParser.parseJson(one).getData());
                }
            }
        }
        page.setList(artists);
        ResponseResult<KwList<ArtistInfo>> result = new ResponseResult<>();
        result.setData(page);
        return result;
    }
}
