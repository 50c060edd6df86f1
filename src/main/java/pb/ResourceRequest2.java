/*
 * A CheckRequest BaseRequest with one int kind, the same shape as ListRequest2.
 */
package pb;

import app.core.BaseRequest;

public class ResourceRequest2 extends BaseRequest implements CheckRequest {
    private int kind;

    public int getKind() {
        return kind;
    }
}
