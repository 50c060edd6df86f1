/*
 * Charge result callback: either an error message, or the charged songs together with their charge
 * types.
 */
package api.facade;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.MusicChargeType;

import java.util.List;

public interface MusicChargeCallback {
    void onError(String errorMsg);

    void onCharged(List<Music> chargeMusics, List<MusicChargeType> list);
}
