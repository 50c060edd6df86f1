/*
 * Holds the four values of one car effect, all set in the constructor and only read afterwards, as
 * an IEffectBean that PlayerInterface.setEffect can take.
 */
package cn.zenrevik.service.effect.car;

import cn.zenrevik.service.effect.IEffectBean;

/** A car model's tuned effect: its parameters are found by effect id. */
public class CarEffectBean implements IEffectBean {
    private int id;
    private int effectId;
    private String name;
    private String carName;

    /**
     * Nothing is checked or copied; null name or carName values are kept as given.
     */
    public CarEffectBean(int id, int effectId, String name, String carName) {
        this.id = id;
        this.effectId = effectId;
        this.name = name;
        this.carName = carName;
    }

    public int getId() {
        return id;
    }

    public int getEffectId() {
        return effectId;
    }

    public String getName() {
        return name;
    }

    public String getCarName() {
        return carName;
    }
}
