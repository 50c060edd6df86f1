/*
 * Holds the single CarEffectManagerImpl for the process, created when the class loads.
 */
package app.caraudio;

public class CarEffectManagerHolder {

    private final static CarEffectManager instance = new CarEffectManagerImpl();

    public static CarEffectManager getInstance() {
        return instance;
    }
}
