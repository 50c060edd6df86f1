package app.model;

/**
 * enabled is set after super(), so it overrides whatever BaseSettings assigned.
 */
public class DefaultSettings extends BaseSettings{
    public DefaultSettings() {
        super();
        enabled = false;
    }
}
