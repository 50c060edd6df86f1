/*
 * A request type holding one VIP flag, read through isVip.
 */
package evbevik;

import app.core.BaseRequest;

public class CarRecommendInfo extends BaseRequest {
    private boolean vip;

    public boolean isVip() {
        return vip;
    }
}
