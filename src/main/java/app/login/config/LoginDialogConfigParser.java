/*
 * Reads the login dialog settings from the "data" object of a JSON response into a ThemeNames.
 * content becomes the text, textSkipUrl the extra text and type the sub text.
 */
package app.login.config;

import app.model.ResponseResult;
import app.model.ThemeNames;

import org.json.JSONObject;

import app.parser2.ObjectJsonParser;

import logging.Logger2;

/**
 * description: 登录弹窗 配置解析
 */
public final class LoginDialogConfigParser extends ObjectJsonParser<ThemeNames> {

    @Override
    protected ResponseResult<ThemeNames> parseResponse(JSONObject jsonObject) {
        ResponseResult<ThemeNames> result = new ResponseResult<>();
        // The result always carries a ThemeNames, and it stays empty when jsonObject or its "data"
        // object is missing.
        ThemeNames themeNames = new ThemeNames();
        if (jsonObject != null) {
            Logger2.info("LoginDialogConfigParse", "-----:" + jsonObject);
            JSONObject childJson = jsonObject.optJSONObject("data");
            if (childJson != null) {
                // optString gives an empty string for a missing key, so absent fields become ""
                // rather than null.
                String content = childJson.optString("content");
                String type = childJson.optString("type");
                String textSkipUrl = childJson.optString("textSkipUrl");

                themeNames.setText(content);
                themeNames.setExtraText(textSkipUrl);
                themeNames.setSubText(type);
            }
        }
        result.setData(themeNames);
        return result;

    }


}
