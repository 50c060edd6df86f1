/*
 * Converts a playlist-category response into a paged KwList of SongListInfo. "data" is JSON text
 * carrying a total count and a "list" array, and each object in the array becomes one
 * SongListInfo. The class extends ListJsonParser but, like the AbstractJsonParser subclasses,
 * overrides parse to return a ResponseResult wrapping the list. The whole payload is logged before
 * parsing.
 */
package app.parser2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import app.core.BaseRequest;
import logging.Logger2;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileDescription: 查询主页歌单分类列表
 */
public class HomeClassifyListParser extends ListJsonParser<KwList<SongListInfo>> {

    public HomeClassifyListParser(BaseRequest query) {
        super();
    }

    private static final String TAG = "HomeClassifyListParser";

    @Override
    protected ResponseResult<KwList<SongListInfo>> parse(JSONObject json) {
        KwList<SongListInfo> result = new KwList<>();
        try {
            // With a null json this call throws; the catch below then leaves the KwList with
            // neither a total nor a list.
            Logger2.info(TAG, "json:" + json.toString());
            String data = json.optString("data");
            // A missing "data" gives "" from optString, and parsing that throws, so the total is
            // never set in that case.
            JSONObject jsonObject = new JSONObject(data);
            JSONArray json_list = jsonObject.optJSONArray("list");
            // The total is taken from the response rather than counted from the parsed items, and
            // it is kept even when fewer items are parsed.
            result.setTotal(jsonObject.optInt("total"));
            List<SongListInfo> songLists = new ArrayList<>();
            if (json_list != null) {
                for (int i = 0; i < json_list.length(); i++) {
                    SongListInfo songList = new SongListInfo();
                    JSONObject jsonObject2 = json_list.optJSONObject(i);
                    // Null elements, such as non-object entries in the array, are skipped instead
                    // of ending the loop.
                    if (jsonObject2 != null) {
                        // The playlist id is read as a long and stored as its decimal text, so a
                        // missing id becomes "0".
                        songList.setId(String.valueOf(jsonObject2.optLong("playlistId")));
                        // Keys are stored in setters that do not share their names. playNum goes
                        // to collect count, musicnum to play count, pic to artist, tag to cover
                        // URL, updateTime to lyric, createTime to creator avatar, and pic700 to
                        // creator name. Code that reads these items must use the same mapping.
                        songList.setCollectCount(jsonObject2.optInt("playNum"));
                        songList.setInfo(jsonObject2.optString("info"));
                        songList.setPlayCount(jsonObject2.optInt("musicnum"));
                        songList.setName(jsonObject2.optString("title"));
                        songList.setCreateTime(jsonObject2.optLong("abstime"));
                        songList.setArtist(jsonObject2.optString("pic"));
                        songList.setCoverUrl(jsonObject2.optString("tag"));
                        songList.setSummary(jsonObject2.optString("digest"));
                        songList.setStatus(jsonObject2.optInt("type"));
                        songList.setTypeName(jsonObject2.optString("typeName"));
                        songList.setSourceName(jsonObject2.optString("playlistType"));
                        songList.setOrderType(jsonObject2.optInt("priority"));
                        songList.setLyric(jsonObject2.optString("updateTime"));
                        songList.setCreatorAvatar(jsonObject2.optString("createTime"));
                        songList.setCreatorName(jsonObject2.optString("pic700"));
                        songLists.add(songList);
                    }
                }
            }
            result.setList(songLists);

        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseResult<KwList<SongListInfo>> response = new ResponseResult<>();
        response.setData(result);
        return response;
    }


}
