/*
 * Builds PairInfo pairs of lyric text and time string, one per entry of the "lyric" array inside
 * the re-parsed "data" payload. Failures are printed and absorbed.
 */
package app.parser2;

import app.core.BaseRequest;
import app.model.PairInfo;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌词行解析器
 */
public class LyricLineParser extends BaseJsonParser<List<PairInfo>> {
	
	public LyricLineParser(BaseRequest source){

	}
	
	@Override
	protected ResponseResult<List<PairInfo>> parse(JSONObject json) {
	    List<PairInfo> pairLists = new ArrayList<PairInfo>();
	    try {
            String data = json.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("lyric");
            JSONObject lyricArray;
            // A missing lyric array, or an element that is not an object, throws here or on the
            // next access. The catch keeps the pairs added so far, so a bad entry cuts the list
            // off at that point.
            for(int i = 0; i < jsonArray.length(); i++) {
                PairInfo pairInfo = new PairInfo();
                lyricArray = jsonArray.optJSONObject(i);
                String text = lyricArray.optString("lineLyric");
                String second = lyricArray.optString("time");
                // The time is stored exactly as the string that was sent; no conversion to a
                // number happens here.
                pairInfo.setFirst(text);
                pairInfo.setSecond(second);
                pairLists.add(pairInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		ResponseResult<List<PairInfo>> result = new ResponseResult<List<PairInfo>>();
		result.setData(pairLists);
		return result;
	}
}
