/*
 * Unlike the other parsers here, this class implements ResponseParser directly and decodes the raw
 * bytes itself as UTF-8. Each element of the top-level "user" array holds an "info" string, which
 * is reparsed as JSON and mapped to an AlbumInfo. On any exception it logs a warning and sets code
 * 3102 and a message on the result. The albums parsed before the failure are still returned.
 */
package app.parser2;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseRequest;
import logging.Logger2;
import app.login.config.ResponseParser;
import app.model.ResponseResult;

public class TagListParser implements ResponseParser<List<AlbumInfo>> {

    /**
     * The log tag used by Logger2.warn; it is fixed in the constructor, and the request is
     * ignored.
     */
    private final String tag;

    public TagListParser(BaseRequest source) {
        this.tag = "TSTagListParser";
    }

    @Override
    public ResponseResult<List<AlbumInfo>> parse(byte[] rawData) {

        List<AlbumInfo> albums = new ArrayList<>();
        AlbumInfo info;

        String jsonData = StringUtils.bytesToUtf8String(rawData);

        // Created before the try so the catch can record the error code on it.
        ResponseResult<List<AlbumInfo>> responseResult = new ResponseResult<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.optJSONArray("user");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    info = new AlbumInfo();

                    // A non-object element is null here, so the next line throws and ends the
                    // loop.
                    JSONObject object = jsonArray.optJSONObject(i);
                    String data = object.optString("info");
                    // "info" is itself JSON text; a missing "info" gives "", which throws here and
                    // stops the loop.
                    JSONObject json = new JSONObject(data);

                    info.setArtist(json.optString("pic"));
                    info.setId(json.optString("id"));
                    info.setName(json.optString("name"));
                    info.setCopyright(json.optString("artist"));

                    albums.add(info);
                }
            }

        } catch (Exception e) {
            Logger2.warn(tag, "e: " + e.getMessage());
            // Code and message are set only on failure; on success they keep whatever a new
            // ResponseResult starts with.
            responseResult.setCode(3102);
            responseResult.setMessage("解析异常");
        }

        // Data is set on both paths, so callers get a list, possibly partial, even when the error
        // code is set.
        responseResult.setData(albums);
        return responseResult;
    }
}
