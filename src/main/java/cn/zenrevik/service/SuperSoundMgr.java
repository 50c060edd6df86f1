package cn.zenrevik.service;

/**
 * The super sound effects of the player (master effect, super resolution). They run in the native
 * sound engine, which this build does not ship, so both stay off.
 */
public class SuperSoundMgr {

    public boolean inited() {
        return true;
    }

    public boolean isMasterEffectOn() {
        return false;
    }

    public boolean isSuperResolutionOn() {
        return false;
    }
}
