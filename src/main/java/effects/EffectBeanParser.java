/*
 * parse builds a JSONObject from the text, switches on its type field and constructs the matching
 * effect bean from optional fields. A missing field therefore takes the org.json default of 0, NaN
 * or an empty string. Invalid JSON, or any exception while building, is logged with its message
 * and gives null, the same result as an unknown type.
 */
package effects;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.effect.car.CarEffectBean;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;
import cn.zenrevik.service.effect.vipersound.ViperSoundEffectBean;
import logging.Logger2;

/**
 * The sound effect chosen, as it is kept in the settings: {"type": "car"|"ai"|"supersound"|"viper",
 * ...} with the fields of that effect. Anything else gives null (no effect).
 */
public final class EffectBeanParser {

    private EffectBeanParser() {
    }

    public static IEffectBean parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // A missing type field matches no case, so it too gives null.
            switch (o.optString("type")) {
                case "car":
                    return new CarEffectBean(o.optInt("id"), o.optInt("effectId"), o.optString("name"), o.optString("carName"));
                case "ai":
                    AIEffectBean ai = new AIEffectBean();
                    ai.setArtist(o.optString("artist"));
                    return ai;
                case "supersound":
                    JSONArray a = o.optJSONArray("params");
                    // A missing params array gives an empty float array; for example, [1, 2.5]
                    // gives {1f, 2.5f}.
                    float[] params = new float[a == null ? 0 : a.length()];
                    for (int i = 0; i < params.length; i++) {
                        params[i] = (float) a.optDouble(i);
                    }
                    return new SuperSoundEffectBean(o.optInt("effectType"), params);
                case "viper":
                    return new ViperSoundEffectBean(o.optInt("effectType"));
                default:
                    return null;
            }
        } catch (Exception e) {
            Logger2.error("EffectBeanParser", "parse " + e.getMessage());
            return null;
        }
    }
}
