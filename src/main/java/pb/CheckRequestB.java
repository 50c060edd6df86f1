/*
 * A base request and CheckRequest carrying one kind string, read through its getter.
 */
package pb;

import app.core.BaseRequest;

public class CheckRequestB extends BaseRequest implements CheckRequest {
    private String kind;

    public String getKind() {
        return kind;
    }
}
