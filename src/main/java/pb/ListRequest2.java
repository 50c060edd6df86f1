/*
 * Shaped like ListRequest, but its one int field is read through getKind.
 */
package pb;

import app.core.BaseRequest;

public class ListRequest2 extends BaseRequest implements CheckRequest {
    private int kind;

    public int getKind() {
        return kind;
    }
}
