package app.parser2;

import org.json.JSONObject;

import app.model.ResponseResult;
import app.stage.StageInfoState;
import cn.zenrevik.base.bean.operation.ShowStageInfoResult;

/**
 * The operation stage info in the response's "data", as the show stage reads it; an answer with
 * "data" is a SUCCESS, one without leaves the state FAILED.
 */
public class NewMusicParser extends AbstractJsonParser<StageInfoState> {

    @Override
    protected ResponseResult<StageInfoState> parse(JSONObject json) {
        StageInfoState info = new StageInfoState();
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            info.setStageId(data.optInt("stageId", -1));
            info.setStageIndex(data.optInt("stageIndex", -1));
            info.setSubStageId(data.optInt("subStageId", -1));
            info.setStageName(data.optString("stageName", null));
            info.setTitle(data.optString("title", null));
            info.setSubtitle(data.optString("subtitle", null));
            info.setDescription(data.optString("description", null));
            info.setEnabled(data.optBoolean("enabled", true));
            info.setResult(ShowStageInfoResult.SUCCESS);
        }
        ResponseResult<StageInfoState> result = new ResponseResult<>();
        result.setData(info);
        return result;
    }
}
