/*
 * A BaseRequest with a settable skin id and a read-only dressUpVersion that starts at 0.
 */
package app.core;

public class UseSkinRequest extends BaseRequest {
    private long skinId;
    private int dressUpVersion;

    public long getSkinId() {
        return skinId;
    }

    public void setSkinId(long skinId) {
        this.skinId = skinId;
    }

    public int getDressUpVersion() {
        return dressUpVersion;
    }
}
