/*
 * Carries a source type, title, charge result and enabled flag, all fixed by the constructor; only
 * the inherited BaseRequest fields stay settable, and it reports the inherited null event.
 */
package app.core;

import cn.zenrevik.unkeep.vip.charge.ChargeResult;

public final class ChargeRequest extends BaseRequest {
    private final ChargeResult chargeInfo;
    private final boolean enabled;
    private final String title;
    private final int sourceType;

    /**
     * Arguments are stored as given, so a null title or charge result stays null.
     */
    public ChargeRequest(int sourceType, String title, ChargeResult chargeInfo, boolean enabled) {
        this.sourceType = sourceType;
        this.title = title;
        this.chargeInfo = chargeInfo;
        this.enabled = enabled;
    }

    public final ChargeResult getChargeInfo() {
        return this.chargeInfo;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getSourceType() {
        return this.sourceType;
    }
}
