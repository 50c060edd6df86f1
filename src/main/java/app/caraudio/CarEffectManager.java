/*
 * Supplies car-effect parameters by artist name, falling back to defaults.
 */
package app.caraudio;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

public interface CarEffectManager {

    void applyDefaults();

    CarEffxParams getParams(String artist);

}
