package caraudio;

/** A set of sound-effect parameters that the player hands to its audio engine. */
public abstract class AudioEffectParams {
}
