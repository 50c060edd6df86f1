package cn.zenrevik.unkeep.vip.charge;

import static cn.zenrevik.unkeep.vip.charge.MusicChargeManager.hasQualityBitsDown;
import static cn.zenrevik.unkeep.vip.charge.MusicChargeManager.hasQualityBitsUp;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.MusicQuality;

/** Which bits of a song's pay flag make a quality need VIP (listen reads them down, download up). */
@RunWith(RobolectricTestRunner.class)
public class MusicChargeRuleTest {

    @Test
    public void aQualityNeedsVipOnlyWhenBothOfItsPayFlagBitsAreSet() {
        int o = MusicQuality.PERFECT.ordinal();
        int listen = (1 << (o - 1)) | (1 << (o + 15));
        int download = (1 << (o + 3)) | (1 << (o + 19));

        assertTrue(hasQualityBitsDown(null, listen, MusicQuality.PERFECT));
        assertTrue(hasQualityBitsUp(null, download, MusicQuality.PERFECT));
        // One bit alone, another quality's bits, the other direction's bits or no flag: no VIP.
        assertFalse(hasQualityBitsDown(null, 1 << (o - 1), MusicQuality.PERFECT));
        assertFalse(hasQualityBitsDown(null, 1 << (o + 15), MusicQuality.PERFECT));
        assertFalse(hasQualityBitsDown(null, listen, MusicQuality.HIGHQUALITY));
        assertFalse(hasQualityBitsDown(null, listen, MusicQuality.LOSSLESS));
        assertFalse(hasQualityBitsUp(null, listen, MusicQuality.PERFECT));
        assertFalse(hasQualityBitsDown(null, 0, MusicQuality.PERFECT));
    }
}
