/*
 * Passes the whole accepted response to StartUpConfigParser and recasts its result through a
 * wildcard to ResponseResult<StartUpConfig>. The double cast compiles without any runtime check of
 * the data's type.
 */
package app.parser2;

import org.json.JSONObject;

import app.model.ResponseResult;
import app.startup.StartUpConfigParser;
import cn.zenrevik.base.bean.quku.StartUpConfig;

/**
 * The start-up configuration, read by StartUpConfigParser.
 */
public class HollowParser extends BaseJsonParser<StartUpConfig> {

    @Override
    @SuppressWarnings("unchecked")
    protected ResponseResult<StartUpConfig> parse(JSONObject json) {
        return (ResponseResult<StartUpConfig>) (ResponseResult<?>) StartUpConfigParser.INSTANCE.parse(json);
    }
}
