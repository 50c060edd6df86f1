/*
 * Reads the "data" payload, reparsing it from its string form, and maps its "type" and "vipType"
 * strings onto WallPaperType and VipType constants by matching each constant's key. Unknown or
 * empty keys map to null. Parse errors are printed, and the WallpaperVipInfo is still returned.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.VipType;
import cn.zenrevik.base.bean.WallPaperType;

import org.json.JSONObject;

import app.core.BaseRequest;
import app.model.ResponseResult;
import app.model.WallpaperVipInfo;

public class ConfigParser extends BaseJsonParser<WallpaperVipInfo> {

    private final BaseRequest source;

    public ConfigParser(BaseRequest source) {
        this.source = source;
    }

    /**
     * A linear scan of VipType.values() that compares getKey() with the text; the first equal key
     * wins. Empty or null input returns null without scanning.
     */
    private VipType findVipType(String searchVipType) {
        if(TextUtils.isEmpty(searchVipType)) {
            return null;
        }

        for (VipType vipType : VipType.values()) {
            // The match is an exact, case-sensitive equals, so "Gold" and "gold" are different
            // keys.
            if (vipType.getKey().equals(searchVipType)) {
                return vipType;
            }
        }

        return null;
    }

    /**
     * The same lookup as findVipType, over WallPaperType; no match gives null.
     */
    private WallPaperType findWallPaperType(String searchWallPaperType) {
        if(TextUtils.isEmpty(searchWallPaperType)) {
            return null;
        }

        for (WallPaperType vipType : WallPaperType.values()) {
            if (vipType.getKey().equals(searchWallPaperType)) {
                return vipType;
            }
        }

        return null;
    }

    @Override
    protected ResponseResult<WallpaperVipInfo> parseJson(JSONObject jsonObject) {

        WallpaperVipInfo wallpaperVipInfo = new WallpaperVipInfo();

        try {
            String data = jsonObject.optString("data");


            // If "data" is absent, optString returns "", which is not valid JSON, so this throws
            // and both types stay unset.
            JSONObject dataJson = new JSONObject(data);
            // A null from the lookup is stored as is, so callers see null for an unknown type.
            WallPaperType wallPaperType = findWallPaperType(dataJson.optString("type"));
            wallpaperVipInfo.setWallPaperType(wallPaperType);
            VipType vipType = findVipType(dataJson.optString("vipType"));
            wallpaperVipInfo.setVipType(vipType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResponseResult<WallpaperVipInfo> responseResult = new ResponseResult<>();
        responseResult.setData(wallpaperVipInfo);

        return responseResult;
    }
}
