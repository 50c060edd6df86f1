/*
 * A request type holding a dress-up version and a type, each exposed through a getter.
 */
package core;

import app.core.BaseRequest;

public class SkinListQuery extends BaseRequest {
    private int dressUpVersion;
    private int type;

    public int getDressUpVersion() {
        return dressUpVersion;
    }

    public int getType() {
        return type;
    }
}
