/*
 * Deprecated contract for setting up effects and reading the current car effect.
 */
package app.caraudio;

import android.content.Context;

@Deprecated
public interface EffectController {

    CarEffectItem getCurrentEffect();

    void init(Context context);
}
