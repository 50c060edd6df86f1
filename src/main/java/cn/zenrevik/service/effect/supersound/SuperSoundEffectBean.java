package cn.zenrevik.service.effect.supersound;

import cn.zenrevik.service.effect.IEffectBean;

/** A super sound effect: its type and parameters go to the player as they are. */
public class SuperSoundEffectBean implements IEffectBean {
    private final int effectType;
    private final float[] effectParams;

    public SuperSoundEffectBean(int effectType, float[] effectParams) {
        this.effectType = effectType;
        this.effectParams = effectParams;
    }

    public int getEffectType() {
        return effectType;
    }

    public float[] getEffectParams() {
        return effectParams;
    }
}
