/*
 * Turns the effect-config JSON into a map from singer name to CarEffxParams. parseParams accepts
 * the document only when meta.code is 200. It then reads each object in the data array with
 * parseEntry and stores the resulting params under every name in that entry's Singers array. Bad
 * JSON, any other status or an empty data array yields an empty map instead of an error.
 */
package app.caraudio;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger2;

public class CarEffectParser {

    public static Map<String, CarEffxParams> parseParams(String json) {
        Map<String, CarEffxParams> paramsByArtist = new HashMap<>();
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (Exception ignored) {

        }

        if (object ==null) {
            Logger2.error("AIEffectParser","parse jsonObject is null");
            return paramsByArtist;
        }

        JSONObject meta = object.optJSONObject("meta");
        // A missing meta object counts as status 0, which is rejected below.
        int status = meta != null ? meta.optInt("code") : 0;

        Logger2.info("AIEffectParser","parse status: " +status);
        if (status != 200){
            return paramsByArtist;
        }

        JSONArray array = object.optJSONArray("data");

        if (array == null || array.length() <= 0) {
            return paramsByArtist;
        }

        JSONObject paramEntry;
        CarEffxParams paramEntity;
        for (int i = 0; i < array.length(); i++) {
            paramEntry = array.optJSONObject(i);
            paramEntity = new CarEffxParams();
            // Non-object entries are logged and skipped, and later entries are still parsed.
            if (paramEntry ==null) {
                Logger2.warn("AIEffectParser","parse data["+i+"] is null");
                continue;
            }

            paramEntity = parseEntry(paramEntry);

            JSONArray singerNames = paramEntry.optJSONArray("Singers");

            // An entry with no Singers is parsed but not stored.
            if (singerNames == null || singerNames.length() <= 0) {
                continue;
            }

            // All names in one entry share a single params instance. A name that appears in
            // several entries keeps the params of the last one.
            for (int k = 0; k < singerNames.length(); k++) {
                String singerName = singerNames.optString(k);
                paramsByArtist.put(singerName, paramEntity);
            }

        }


        return paramsByArtist;
    }

    /** The parameters of one effect entry (EQ bands, speaker compensation, bass, clarity...). */
    public static CarEffxParams parseEntry(JSONObject paramEntry) {
        // Any missing key reads as 0 through optInt. Without an EQBandsGain object the ten bands
        // keep CarEffxParams' initial values, and keys EQ0 to EQ9 fill indexes 0 to 9.
        CarEffxParams paramEntity = new CarEffxParams();
        JSONObject bandsGarin = paramEntry.optJSONObject("EQBandsGain");
        if (bandsGarin != null) {
            paramEntity.nEQBandsGain[0] = bandsGarin.optInt("EQ0");
            paramEntity.nEQBandsGain[1] = bandsGarin.optInt("EQ1");
            paramEntity.nEQBandsGain[2] = bandsGarin.optInt("EQ2");
            paramEntity.nEQBandsGain[3] = bandsGarin.optInt("EQ3");
            paramEntity.nEQBandsGain[4] = bandsGarin.optInt("EQ4");
            paramEntity.nEQBandsGain[5] = bandsGarin.optInt("EQ5");
            paramEntity.nEQBandsGain[6] = bandsGarin.optInt("EQ6");
            paramEntity.nEQBandsGain[7] = bandsGarin.optInt("EQ7");
            paramEntity.nEQBandsGain[8] = bandsGarin.optInt("EQ8");
            paramEntity.nEQBandsGain[9] = bandsGarin.optInt("EQ9");
        }

        paramEntity.nLFreqSpkCompMode = paramEntry.optInt("LFreqSpkCompMode");
        paramEntity.nHFreqSpkCompMode = paramEntry.optInt("HFreqSpkCompMode");
        paramEntity.nSpeakerCount = paramEntry.optInt("SpeakerCount");
        paramEntity.nBassGain = paramEntry.optInt("BassGain");
        paramEntity.nClarity = paramEntry.optInt("Clarity");
        // These JSON keys differ from the field names (360Surround, ImgEnhance), so renaming the
        // fields does not change what is read.
        paramEntity.n360Surround = paramEntry.optInt("360Surround");
        paramEntity.nImageEnhance = paramEntry.optInt("ImgEnhance");
        return paramEntity;
    }
}
