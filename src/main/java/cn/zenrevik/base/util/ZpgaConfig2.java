/*
 * Eager singleton that picks ZPGA format names and a sample rate from the local ZpgaType reported
 * by AepHelper. Each getter reads that type afresh and branches three ways: the five multichannel
 * types, STEREO, and everything else.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.quku.ZpgaType;
import cn.zenrevik.mod.startup.AepHelper;

public class ZpgaConfig2 {
    private static final ZpgaConfig2 instance = new ZpgaConfig2();

    /**
     * 小写格式名，如 zpga714
     */
    public String getZpgaName() {
        ZpgaType zpga = AepHelper.INSTANCE.getLocalZpgaType();
        if (isMultiChannelType(zpga)) {
            return "zpga714";
        } else if (zpga == ZpgaType.STEREO) {
            return "zpga201";
        } else {
            // Any type that is neither multichannel nor STEREO, null included, gets the 501
            // variant here and in the other two getters.
            return "zpga501";
        }
    }

    /**
     * 大写格式名，如 ZPGA714
     */
    public String getZpgaNameUpper() {
        ZpgaType zpga = AepHelper.INSTANCE.getLocalZpgaType();
        if (isMultiChannelType(zpga)) {
            return "ZPGA714";
        } else if (zpga == ZpgaType.STEREO) {
            return "ZPGA201";
        } else {
            return "ZPGA501";
        }
    }

    public int getZpgaSampleRate() {
        ZpgaType zpga = AepHelper.INSTANCE.getLocalZpgaType();
        if (isMultiChannelType(zpga)) {
            return 24000;
        } else if (zpga == ZpgaType.STEREO) {
            return 20201;
        } else {
            return 20501;
        }
    }

    private ZpgaConfig2() {
    }

    public static ZpgaConfig2 getInstance() {
        return instance;
    }

    private boolean isMultiChannelType(ZpgaType type) {
        // Exactly these five constants count as multichannel; any other value goes on to the
        // STEREO test or the default branch.
        return type == ZpgaType.SEVEN_ONE_FOUR || type == ZpgaType.SEVEN_ONE_FOUR_AEP || type == ZpgaType.SEVEN_ONE || type == ZpgaType.SEVEN_ONE_TWO || type == ZpgaType.FIVE_ONE_TWO;
    }
}
