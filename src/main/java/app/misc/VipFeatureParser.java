/*
 * Builds a ResponseResult around a SplitConfig from the car VIP feature JSON. The top-level
 * timestamp becomes the free-expiry value, car_ability strings fill the numbered item slots, and
 * vip expiry times are put into the config. Data is attached only when errorcode is 0 and both
 * objects exist; otherwise code 1003 is set, and unparseable JSON gives code 3001.
 */
package app.misc;

import app.model.ResponseResult;
import app.model.SplitConfig;

import org.json.JSONObject;

import logging.Logger2;

public class VipFeatureParser {
    public static ResponseResult<SplitConfig> parseVipFeature(String json){
        ResponseResult<SplitConfig> responseResult = new ResponseResult<>();
        SplitConfig splitConfig = new SplitConfig();

        try {
            JSONObject objJson = new JSONObject(json);
            // Missing numeric keys read as 0, so an absent errorcode counts as success.
            long timestamp = objJson.optLong("timestamp");
            int errorcode = objJson.optInt("errorcode");
            String errormsg = objJson.optString("errormsg");
            JSONObject carAbility = objJson.optJSONObject("car_ability");
            JSONObject vip = objJson.optJSONObject("vip");
            // Set before the objects are checked, so the config holds the timestamp even on an
            // error path, although that config is then not attached.
            splitConfig.setFreeExpire(timestamp);
            // Missing ability keys become empty strings. Setter numbers do not follow key order:
            // vinyl goes to items20, play_vinyl_effect to items07, folk_effect to items01.
            if(carAbility != null) {
                splitConfig.setItems02(carAbility.optString("galaxy"));
                splitConfig.setItems10(carAbility.optString("relax"));
                splitConfig.setItems20(carAbility.optString("vinyl"));
                splitConfig.setItems19(carAbility.optString("zpga"));
                splitConfig.setItems03(carAbility.optString("electronic_effect"));
                splitConfig.setItems04(carAbility.optString("flow_effect"));
                splitConfig.setItems01(carAbility.optString("folk_effect"));
                splitConfig.setItems05(carAbility.optString("meteor_effect"));
                splitConfig.setItems06(carAbility.optString("mix_effect"));
                splitConfig.setItems08(carAbility.optString("pure_effect"));
                splitConfig.setItems09(carAbility.optString("syllable_effect"));
                splitConfig.setItems07(carAbility.optString("play_vinyl_effect"));
                splitConfig.setItems11(carAbility.optString("perfect_quality"));
                splitConfig.setItems12(carAbility.optString("lossless_quality"));
                splitConfig.setItems13(carAbility.optString("hires_quality"));
                splitConfig.setItems14(carAbility.optString("ar501_quality"));
                splitConfig.setItems15(carAbility.optString("db_quality"));
                splitConfig.setItems16(carAbility.optString("zpga501_quality"));
                splitConfig.setItems17(carAbility.optString("zply501_quality"));
                splitConfig.setItems18(carAbility.optString("zp20_quality"));
            }
            if(vip != null) {
                // A missing expiry key gives 0. The vip free value goes through putFreeExpire,
                // separate from the setFreeExpire call made with the top-level timestamp.
                splitConfig.putSvipExpire(vip.optLong("svipExpire")); //svip过期时间
                splitConfig.putVipVehicleExpire(vip.optLong("vipVehicleExpire")); //车机vip过期时间
                splitConfig.putVipLuxuryExpire(vip.optLong("vipLuxuryExpire")); //豪华vip过期时间
                splitConfig.putFreeExpire(vip.optLong("free"));
            }
            // A partial response still fills what it can, but the config is then dropped:
            // errorcode 0 with car_ability and no vip gives code 1003 and no data.
            if(errorcode == 0 && carAbility != null && vip != null) {
                responseResult.setData(splitConfig);
            }else{
                Logger2.error("VipFeatureParser", "parse error errorCode:"+errorcode + " errorMsg:"+errormsg+" errorJson:"+json);
                responseResult.setCode(1003);
                responseResult.setMessage("解析异常");
            }
        }catch (Exception e){
            // 3001 marks a JSON failure, including null input, as distinct from the 1003 content
            // error; both carry the same message.
            responseResult.setCode(3001);
            responseResult.setMessage("解析异常");
            Logger2.error("VipFeatureParser", "json error",e);
        }
        return responseResult;
    }


}
