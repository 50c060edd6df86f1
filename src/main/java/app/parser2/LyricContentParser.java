/*
 * Reads lyric text and a format type from the re-parsed "data" payload and hands the text to
 * PlayerManager. The parser used depends on the type. The parsed LyricLine list is returned, or an
 * empty list if anything fails along the way.
 */
package app.parser2;

import app.core.BaseRequest;
import app.lyric.LyricLine;
import app.model.ResponseResult;
import player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拉取歌词 解析器
 */
public class LyricContentParser extends BaseJsonParser<List<LyricLine>> {

    public LyricContentParser(BaseRequest source){

    }
	
	@Override
	protected ResponseResult<List<LyricLine>> parse(JSONObject json) {
	    List<LyricLine> list = new ArrayList<LyricLine>();
	    try {
            String data = json.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            String lrccontent = jsonObject.optString("content");
            int type = jsonObject.optInt("type");
            // Only type 1 uses the type-one parser. Any other value, including a missing type read
            // as 0, goes to the general parser; both are called with false.
            if(type == 1) {
                list = PlayerManager.getInstance().parseTypeOneLyrics(lrccontent, false);
            }else {
                list = PlayerManager.getInstance().parseLyrics(lrccontent, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseResult<List<LyricLine>> result = new ResponseResult<List<LyricLine>>();
        result.setData(list);
        return result;
	}
}
