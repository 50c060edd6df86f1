/*
 * A BaseRequest holding one dressUpVersion string, the only field in this file with both a getter
 * and a setter.
 */
package request;

import app.core.BaseRequest;

public class SettingConfRequest extends BaseRequest {
    private String dressUpVersion;

    public String getDressUpVersion() {
        return dressUpVersion;
    }

    public void setDressUpVersion(String dressUpVersion) {
        this.dressUpVersion = dressUpVersion;
    }
}
