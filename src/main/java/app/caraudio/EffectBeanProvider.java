/*
 * Abstracts where the currently selected effect bean is read from.
 */
package app.caraudio;

import cn.zenrevik.service.effect.IEffectBean;

public interface EffectBeanProvider {
    IEffectBean getCurrentBean();
}
