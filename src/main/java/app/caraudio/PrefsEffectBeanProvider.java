/*
 * Reads the current effect bean from preferences shared across processes.
 */
package app.caraudio;

import android.text.TextUtils;

import cn.zenrevik.service.effect.IEffectBean;

import app.prefs.multiprocess.MultiProcessPrefs;
import effects.EffectBeanParser;

public class PrefsEffectBeanProvider implements EffectBeanProvider {

    @Override
    public IEffectBean getCurrentBean() {
        String curEffectJson = MultiProcessPrefs.getStringValue("audioeffect", "key_audio_effect_current", null);
        // The JSON stored under audioeffect/key_audio_effect_current goes to EffectBeanParser. A
        // missing or empty value gives null without calling the parser.
        if (!TextUtils.isEmpty(curEffectJson)) {
            return EffectBeanParser.parse(curEffectJson);
        }

        return null;
    }
}
