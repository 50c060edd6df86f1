package request;

import app.core.BaseRequest;

public class SettingConfRequest extends BaseRequest {
    private int dressUpVersion;

    public int getDressUpVersion() {
        return dressUpVersion;
    }
}
