/*
 * A BaseRequest with one boolean flag, readable only, false until assigned.
 */
package app.core;

public class LyricSwitchQuery extends BaseRequest {
    private boolean switchOn;

    public boolean isSwitchOn() {
        return switchOn;
    }
}
