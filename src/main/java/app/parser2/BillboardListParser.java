/*
 * Builds a two-level chart list from a "data" array: each outer element becomes a BillboardInfoV2
 * titled from "name", and each entry of its "child" array becomes a BillboardInfo. For each child,
 * the songs in "musicList" are parsed with SingleMusicParser.parseMusic. The first three songs'
 * name and artist fill preview fields, and only songs with a positive rid are kept in the child's
 * music list. Any exception is printed, and the groups completed so far are returned.
 */
package app.parser2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.ChartQuery;
import app.login.config.SingleMusicParser;
import app.model.ResponseResult;

public class BillboardListParser extends BaseJsonParser<List<BillboardInfoV2>> {

    /**
     * The chart query is not kept; the output depends only on the JSON.
     */
    public BillboardListParser(ChartQuery source) {
    }

    @Override
    protected ResponseResult<List<BillboardInfoV2>> parseJson(JSONObject jsonObject) {

        List<BillboardInfoV2> billboards = new ArrayList<>();
        BillboardInfoV2 info;

        try {
            // A missing or non-array "data" yields null, which the check below turns into an empty
            // result.
            JSONArray jsonArray = jsonObject.optJSONArray("data");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    info = new BillboardInfoV2();

                    JSONObject jsonInfo = jsonArray.optJSONObject(i);
                    info.setTitle(jsonInfo.optString("name"));
                    // A group without a "child" array is still added, just with no billboards set.
                    JSONArray jsonList = jsonInfo.optJSONArray("child");
                    if (jsonList != null) {
                        List<BillboardInfo> biList = new ArrayList<>();
                        for (int j = 0; j < jsonList.length(); j++) {
                            BillboardInfo billboardInfo = new BillboardInfo();
                            // A non-object child gives null here and the next line throws. That
                            // aborts the whole parse, not just this group: the current group is
                            // never added, and only earlier completed groups remain.
                            JSONObject jsonObject1 = jsonList.optJSONObject(j);
                            billboardInfo.setName(jsonObject1.optString("name"));
                            billboardInfo.setArtist(jsonObject1.optString("pic"));
                            billboardInfo.setId(jsonObject1.optString("id"));
                            billboardInfo.setTags(jsonObject1.optString("pub"));
                            // "intro" is read twice, into category here and into desc on the next
                            // line.
                            billboardInfo.setCategory(jsonObject1.optString("intro"));
                            billboardInfo.setDesc(jsonObject1.optString("intro"));
                            JSONArray musicListArray = jsonObject1.optJSONArray("musicList");
                            // Null and empty song arrays are both skipped, so the child's music
                            // list stays unset.
                            if(musicListArray != null && musicListArray.length() > 0) {
                                List<Music> musicList = new ArrayList<>();
                                for (int t = 0; t < musicListArray.length(); t++) {
                                    Music music = SingleMusicParser.parseMusic(musicListArray.optJSONObject(t));
                                    // the first three songs fill the preview fields
                                    switch (t) {
                                        // Song 0 fills picUrl2 and updateDate, song 1 fills title
                                        // and period, and song 2 fills subtitle and tag; songs
                                        // from index 3 on touch no preview field.
                                        case 0:
                                            billboardInfo.setPicUrl2(music.name);
                                            billboardInfo.setUpdateDate(music.artist);
                                            break;
                                        case 1:
                                            billboardInfo.setTitle(music.name);
                                            billboardInfo.setPeriod(music.artist);
                                            break;
                                        case 2:
                                            billboardInfo.setSubtitle(music.name);
                                            billboardInfo.setTag(music.artist);
                                            break;
                                        default:
                                            break;
                                    }
                                    // Previews are filled before this check, so a song with rid 0
                                    // or less can still show in a preview while being left out of
                                    // the list. For example, rids 5, 0, 7 give three previews but
                                    // a list of two.
                                    if(music.rid > 0) {
                                        musicList.add(music);
                                    }
                                }
                                // If every song was filtered out, the music list is not set at
                                // all, rather than set to an empty list.
                                if(!musicList.isEmpty()) {
                                    billboardInfo.setMusicList(musicList);
                                }
                            }
                            biList.add(billboardInfo);
                        }
                        info.setBillboards(biList);
                    }

                    billboards.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResponseResult<List<BillboardInfoV2>> responseResult = new ResponseResult<>();
        responseResult.setData(billboards);

        return responseResult;
    }
}
