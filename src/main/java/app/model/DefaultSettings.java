package app.model;

/**
 * enabled and fromServer are set after super(), so they override whatever BaseSettings assigned.
 */
public class DefaultSettings extends BaseSettings{
    public DefaultSettings() {
        super();
        enabled = false;
        fromServer = false;
    }
}
