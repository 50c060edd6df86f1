package request;

import app.core.BaseRequest;

public class PersonalizedRequest extends BaseRequest {
    private boolean free;

    public boolean isFree() {
        return free;
    }
}
