/*
 * Reads a user's trial end time, wallpaper type and VIP type from the re-parsed "data" payload
 * into a VipExpiryInfo. The two type strings are mapped onto enum constants by key.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.VipType;
import cn.zenrevik.base.bean.WallPaperType;

import org.json.JSONObject;

import app.core.BaseRequest;
import app.model.ResponseResult;
import app.model.VipExpiryInfo;

public class UserVipParser extends BaseJsonParser<VipExpiryInfo> {
    private final BaseRequest source;

    public UserVipParser(BaseRequest source) {
        this.source = source;
    }

    /**
     * Linear search over VipType for an exact key match. An empty or unmatched string gives null,
     * so the VIP type stays null for unknown values.
     */
    private VipType findVipType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        for (VipType item : VipType.values()) {
            if (item.getKey().equals(type)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The same lookup over WallPaperType. Null or empty input returns null before the loop.
     */
    private WallPaperType findWallPaperType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        for (WallPaperType item : WallPaperType.values()) {
            if (item.getKey().equals(type)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected ResponseResult<VipExpiryInfo> parse(JSONObject json) {
        VipExpiryInfo vipExpiryInfo = new VipExpiryInfo();
        JSONObject jsonObject;
        try {
            String strContent = json.optString("data");
            jsonObject = new JSONObject(strContent);
            // tryEndTime is copied as a long with no unit conversion, and a missing key gives 0.
            vipExpiryInfo.setExpireTime(jsonObject.optLong("tryEndTime"));
            vipExpiryInfo.setWallPaperType(findWallPaperType(jsonObject.optString("type")));
            vipExpiryInfo.setVipType(findVipType(jsonObject.optString("vipType")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built after the try, so a failed parse still returns the info with its fields unset.
        ResponseResult<VipExpiryInfo> result = new ResponseResult<VipExpiryInfo>();
        result.setData(vipExpiryInfo);
        return result;
    }
}
