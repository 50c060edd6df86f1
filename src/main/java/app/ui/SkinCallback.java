package app.ui;

import cn.zenrevik.base.bean.skin.SkinInfoForLite;

/**
 * Callback interface for skin-related events.
 */
public interface SkinCallback {
    /**
     * Called when the skin information has changed.
     */
    void onSkinChanged(SkinInfoForLite skin, int skinId, String skinName);

    /**
     * Called when skin validation fails.
     */
    void onValidateFailed(String errorCode, String errorMsg);

    /**
     * Default-argument support: each set bit in the mask replaces that argument with "".
     */
    final class DefaultImpls {
        /**
         * mask: bit 1 blanks errorCode and bit 2 blanks errorMsg. For example, mask = 2
         * keeps errorCode and passes "" for errorMsg. A non-null obj always throws.
         */
        public static void onValidateFailed(SkinCallback skinCallback, String errorCode, String errorMsg, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onValidateFailed");
            }
            skinCallback.onValidateFailed((mask & 1) != 0 ? "" : errorCode, (mask & 2) != 0 ? "" : errorMsg);
        }
    }
}
