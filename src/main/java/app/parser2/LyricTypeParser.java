/*
 * Reads the lyric availability flags under "lrc_info" of the first "data" element into a
 * LyricTypeInfo and logs the result.
 */
package app.parser2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseRequest;
import logging.Logger2;
import app.model.LyricTypeInfo;
import app.model.ResponseResult;

/**
 * 歌词类型解析器
 */
public class LyricTypeParser extends BaseJsonParser<LyricTypeInfo> {
	public LyricTypeParser(BaseRequest source){

	}

    @Override
	protected ResponseResult<LyricTypeInfo> parse(JSONObject json) {
        LyricTypeInfo lyricInfo = new LyricTypeInfo();
        try {
            JSONArray jsonArray = json.optJSONArray("data");
            // Several inputs throw here: an empty or missing data array, or a first element that
            // is not an object. The catch then leaves the info with all flags at their defaults.
            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
            JSONObject object = jsonObject.optJSONObject("lrc_info");
            lyricInfo.setLrc(object.optInt("lrc")); //逐行歌词
            lyricInfo.setLrcx(object.optInt("lrcx")); //逐字歌词
            // The two roma flags are read the same way as the plain ones, each defaulting to 0
            // when absent.
            lyricInfo.setLrcRoma(object.optInt("lrc_roma"));
            lyricInfo.setLrcxRoma(object.optInt("lrcx_roma"));
            Logger2.info("LyricTypeParser","lyricInfo:" + lyricInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseResult<LyricTypeInfo> result = new ResponseResult<LyricTypeInfo>();
        result.setData(lyricInfo);
        return result;
	}
}
