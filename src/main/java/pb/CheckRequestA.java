/*
 * A base request and CheckRequest carrying one int type, read through its getter.
 */
package pb;

import app.core.BaseRequest;

public class CheckRequestA extends BaseRequest implements CheckRequest {
    private int type;

    public int getType() {
        return type;
    }
}
