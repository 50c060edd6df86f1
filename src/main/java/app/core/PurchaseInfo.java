/*
 * Holds a PurchasedType value, which has a getter and no setter here.
 */
package app.core;

import cn.zenrevik.open.base.PurchasedType;

public class PurchaseInfo extends BaseRequest {
    private PurchasedType purchaseType;

    public PurchasedType getPurchaseType() {
        return this.purchaseType;
    }
}
