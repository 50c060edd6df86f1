/*
 * A BaseRequest marked as a CheckRequest, carrying one int type read through getType.
 */
package pb;

import app.core.BaseRequest;

public class ListRequest extends BaseRequest implements CheckRequest {
    private int type;

    public int getType() {
        return type;
    }
}
