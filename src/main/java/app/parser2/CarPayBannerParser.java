/*
 * Reads a single banner configuration from a response in which "data" is JSON text holding a
 * "list" member, which is itself JSON text. Nineteen of its string fields are copied, in a fixed
 * order, into the numbered slots of a SkinStrings object. Callers must know that order: text01 is
 * the id, text02 the name, and so on through text19 for the channel ids. A null input gives an
 * empty SkinStrings rather than a null result.
 */
package app.parser2;

import logging.Logger2;
import app.model.ResponseResult;
import app.model.SkinStrings;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * FileDescription: 车载支付Banner解析类
 */
public final class CarPayBannerParser extends AbstractJsonParser<SkinStrings> {
    /**
     * SneakyThrows lets checked exceptions from the JSONObject constructors leave parse without
     * being declared. There is no catch here, so malformed "data" or "list" text reaches the
     * caller as an exception instead of producing a result.
     */
    @SneakyThrows
    @Override
    protected ResponseResult<SkinStrings> parse(JSONObject json) {
        ResponseResult<SkinStrings> result = new ResponseResult<>();
        SkinStrings strings = new SkinStrings();
        if (json != null) {
            Logger2.error("CarPayBannerParse", "-----:" + json);
            // optString returns "" when "data" is missing, and new JSONObject("") throws, so a
            // response without data fails here. If "data" is a nested object rather than a string,
            // optString gives its JSON text, so both forms parse.
            JSONObject jsonObject = new JSONObject(json.optString("data"));
            //分解
            String list = jsonObject.optString("list");
            // The same round trip applies to "list": it must be an object or JSON-object text,
            // because JSON array text does not parse as a JSONObject.
            JSONObject jsonObject1 = new JSONObject(list);

            // Each field is read with optString, so a missing key becomes an empty string and a
            // number becomes its decimal text.
            String id = jsonObject1.optString("id");
            String name = jsonObject1.optString("name");
            String version = jsonObject1.optString("version");
            String frontText = jsonObject1.optString("frontText");
            String backendText = jsonObject1.optString("backendText");
            String icon = jsonObject1.optString("icon");
            String bgUrl = jsonObject1.optString("bgUrl");
            String position = jsonObject1.optString("position");
            String weight = jsonObject1.optString("weight");
            String status = jsonObject1.optString("status");
            String configType = jsonObject1.optString("configType");
            String skipUrl = jsonObject1.optString("skipUrl");
            String bannerUrl = jsonObject1.optString("bannerUrl");
            String banner1Url = jsonObject1.optString("banner1Url");
            String updateTime = jsonObject1.optString("updateTime");
            String createTime = jsonObject1.optString("createTime");
            String companyIds = jsonObject1.optString("companyIds");
            String channelTypes = jsonObject1.optString("channelTypes");
            String channelIds = jsonObject1.optString("channelIds");
            //保存
            strings.setText01(id);
            strings.setText02(name);
            strings.setText03(version);
            strings.setText04(frontText);
            strings.setText05(backendText);
            strings.setText06(icon);
            strings.setText07(bgUrl);
            strings.setText08(position);
            strings.setText09(weight);
            strings.setText10(status);
            strings.setText11(configType);
            strings.setText12(skipUrl);
            strings.setText13(bannerUrl);
            strings.setText14(banner1Url);
            strings.setText15(updateTime);
            strings.setText16(createTime);
            strings.setText17(companyIds);
            strings.setText18(channelTypes);
            strings.setText19(channelIds);
        }
        result.setData(strings);
        return result;
    }
}
