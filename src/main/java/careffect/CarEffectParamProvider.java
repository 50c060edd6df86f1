package careffect;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/** Finds the parameters of a car effect by its id. */
public interface CarEffectParamProvider {
    CarEffxParams getEffectParams(int index);
}
