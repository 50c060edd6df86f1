package cn.zenrevik.service.effect;

/** A sound effect the player can be set to (car, AI, super sound, viper). */
public interface IEffectBean {
}
