package cn.zenrevik.service.effect.vipersound;

import cn.zenrevik.service.effect.IEffectBean;

/** A viper effect, given to the player by its type. */
public class ViperSoundEffectBean implements IEffectBean {
    private final int effectType;

    public ViperSoundEffectBean(int effectType) {
        this.effectType = effectType;
    }

    public int getEffectType() {
        return effectType;
    }
}
