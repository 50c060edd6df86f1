package pb;

import app.core.BaseRequest;

public class ListRequest2 extends BaseRequest implements CheckRequest {
    private String kind;

    public String getKind() {
        return kind;
    }
}
