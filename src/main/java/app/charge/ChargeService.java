/*
 * Contract for charging songs for play or download, and for starting the play logging SDK;
 * chargeMusics returns a holder that keeps the caller's callback.
 */
package app.charge;

import api.facade.ValueHolder;
import api.facade.MusicChargeCallback;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface ChargeService {
    void logPlay(String type, String from, String fid);

    ValueHolder chargeMusics(
            int actionType,
            int qualityType,
            List<Music> resItems,
            boolean accountAccessed,
            MusicChargeCallback callback);
}
