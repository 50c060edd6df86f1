/*
 * Decodes the raw response bytes as UTF-8 JSON and reads the price and pay policy into an
 * AlbumPayInfo. Both come from the first rule of the first entry in "albums". A body that fails to
 * parse still returns a result, marked with code 3102 and a message, carrying an empty
 * AlbumPayInfo. Any lookup that fails leaves the matching fields unset.
 */
package app.parser2;

import cn.zenrevik.base.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AlbumCountQuery;
import logging.Logger2;
import app.login.config.ResponseParser;
import app.model.ResponseResult;
import playlist.AlbumPayInfo;

public class AlbumPayInfoParser implements ResponseParser<AlbumPayInfo> {
    private AlbumCountQuery source;

    public AlbumPayInfoParser(AlbumCountQuery source) {
        this.source = source;
    }

    @Override
    public ResponseResult<AlbumPayInfo> parse(byte[] bytes) {
        String content = StringUtils.bytesToUtf8String(bytes);
        ResponseResult<AlbumPayInfo> result = null;
        JSONObject json = null;
        // A parse failure does not return early. The error result is created in the catch, and the
        // filling below is skipped because json stays null.
        try {
            json = new JSONObject(content);
        } catch (Exception e) {
            Logger2.info("AlbumPayInfoParser", "e: " + e.getMessage());
            result = new ResponseResult<AlbumPayInfo>();
            result.setCode(3102);
            result.setMessage("解析异常");
        }
        AlbumPayInfo albumPayInfo = new AlbumPayInfo();
        if (json != null) {
            try {
                JSONArray jsonArray = json.optJSONArray("albums");
                if (jsonArray != null) {
                    // If the first albums entry is not an object, this call throws and is caught
                    // below, leaving the info empty.
                    jsonArray = jsonArray.optJSONObject(0).optJSONArray("rules");
                    if (jsonArray != null) {
                        JSONObject rule = jsonArray.optJSONObject(0);
                        if (rule != null) {
                            int price = rule.optInt("price");
                            albumPayInfo.setPrice(price);

                            String rawPolicy = rule.optString("raw_policy");
                            // Either raw policy name marks the album as VIP, independent of the
                            // numeric policy read next.
                            if (rawPolicy.equals("vip") || rawPolicy.equals("album_2")) {
                                albumPayInfo.setVip(true);
                            }
                            int policy = rule.optInt("policy");
                            // Policies 1 and 2 are copied as they are, and 0 and 8 both become 0.
                            // Policy 4 only sets VIP and does not touch the policy. Any other
                            // value leaves the policy at whatever AlbumPayInfo holds by default.
                            // Example: raw_policy "album_2" with policy 8 gives VIP true and
                            // policy 0.
                            switch (policy) {
                                case 1:
                                    albumPayInfo.setPolicy(1);
                                    break;
                                case 2:
                                    albumPayInfo.setPolicy(2);
                                    break;
                                case 4:
                                    albumPayInfo.setVip(true);
                                    break;
                                case 0:
                                case 8:
                                    albumPayInfo.setPolicy(0);
                                    break;
                            }

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // result is null only when the JSON parsed, so a 3102 result created above is kept rather
        // than replaced.
        if (result == null) {
            result = new ResponseResult<AlbumPayInfo>();
        }
        result.setData(albumPayInfo);
        return result;
    }
}
