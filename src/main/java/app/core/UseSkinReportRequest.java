/*
 * A BaseRequest for a skin-use report. Skin id and usage type can be read and written, data can
 * only be written, and dressUpVersion can only be read, so it starts at 0.
 */
package app.core;

public class UseSkinReportRequest extends BaseRequest {
    private long skinId;
    private int usageType;
    private String data;
    private int dressUpVersion;

    public long getSkinId() {
        return skinId;
    }

    public void setSkinId(long skinId) {
        this.skinId = skinId;
    }

    public int getUsageType() {
        return usageType;
    }

    public void setUsageType(int usageType) {
        this.usageType = usageType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDressUpVersion() {
        return dressUpVersion;
    }
}
