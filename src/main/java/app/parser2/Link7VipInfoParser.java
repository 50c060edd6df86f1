/*
 * Reads "tipText" and "expireTime" from the response's "data" object into a ChannelInfo. A null
 * response or missing data still gives a result wrapping an empty ChannelInfo.
 */
package app.parser2;

import logging.Logger2;
import app.model.ChannelInfo;
import app.model.ResponseResult;

import org.json.JSONObject;

/**
 * FileDescription: Link7信息解析器
 */
public final class Link7VipInfoParser extends ObjectJsonParser<ChannelInfo> {
    @Override
    protected ResponseResult<ChannelInfo> parse(JSONObject json) {
        ResponseResult<ChannelInfo> result = new ResponseResult<>();
        ChannelInfo info = new ChannelInfo();
        if (json != null) {
            Logger2.info("Link7VipInfoParse", "-----:" + json);
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject != null) {
                String tipText = jsonObject.optString("tipText");
                String expireTime = jsonObject.optString("expireTime");
                // The tip text goes into name and the expiry time, kept as text, into code;
                // readers of ChannelInfo must use this mapping.
                info.setName(tipText);
                info.setCode(expireTime);
            }
        }
        result.setData(info);
        return result;
    }
}
