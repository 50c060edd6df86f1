/*
 * Copies each element of the top-level "data" array into a PromptInfo with its timing, limit,
 * scene, status and URL fields. An empty list is returned when the array is missing or empty.
 */
package app.parser2;

import playlist.PromptInfo;

import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提示语列表 解析器
 */
public class PromptListParser extends BaseJsonParser<List<PromptInfo>> {
	
	@Override
	protected ResponseResult<List<PromptInfo>> parse(JSONObject json) {
	    List<PromptInfo> promptInfos;
	    ResponseResult<List<PromptInfo>> result = new ResponseResult<List<PromptInfo>>();
	    promptInfos = new ArrayList<PromptInfo>();
	    // There is no try block in this method. An element that is not an object gives null from
	    // optJSONObject, and the first field read then throws out of parse to the caller.
	    JSONArray array = json.optJSONArray("data");
	    JSONObject object;
	    if(array != null && array.length() > 0) {
	        for(int i = 0; i < array.length(); i++) {
	            object = array.optJSONObject(i);
	            PromptInfo promptInfo = new PromptInfo();
	            // Numeric fields default to 0 and text fields to an empty string when their keys
	            // are absent.
	            promptInfo.setDuration(object.optInt("duration"));
	            promptInfo.setId(object.optInt("id"));
	            promptInfo.setMaxTip(object.optInt("maxTip"));
	            promptInfo.setName(object.optString("name"));
	            promptInfo.setScene(object.optString("scene"));
	            promptInfo.setStatus(object.optInt("status"));
	            promptInfo.setThreshold(object.optInt("threshold"));
	            promptInfo.setUrl(object.optString("url"));
	            promptInfos.add(promptInfo);
	        }
	    }
	    result.setData(promptInfos);
	    return result;
	}
}
