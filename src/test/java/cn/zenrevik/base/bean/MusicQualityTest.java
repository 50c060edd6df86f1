/*
 * MusicQuality is checked against DownloadProxy.Quality and against its own string forms. The
 * checks cover declaration order, the bitrate mapping on both sides of each boundary, VIP flags,
 * stored codes and the server's level names.
 */
package cn.zenrevik.base.bean;

import static cn.zenrevik.base.bean.MusicQuality.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import cn.zenrevik.service.DownloadProxy;

public class MusicQualityTest {

    /** The ordinal is what settings store and the server reads: it follows DownloadProxy.Quality. */
    @Test
    public void ordinalsAndBitrateRangesFollowTheDownloadQuality() {
        assertEquals(Arrays.asList(AUTO, FLUENT, HIGHQUALITY, PERFECT, LOSSLESS, HIRES, AR501, DB, ZPGA501, ZPLY, BCMS),
                Arrays.asList(values()));
        // Zero and each boundary pair (96/97, 128/129, 999/1000, 4000/4001) must map to the same
        // ordinal in both enums.
        for (int bitrate : new int[]{0, 96, 97, 128, 129, 999, 1000, 4000, 4001}) {
            assertEquals("bitrate " + bitrate, DownloadProxy.Quality.fromBitrate(bitrate).ordinal(),
                    fromBitrate(bitrate).ordinal());
        }
        assertEquals(DB, fromBitrate(DB.getBitrate()));
        assertEquals(ZPLY, fromBitrate(ZPLY.getBitrate()));
        assertFalse(HIGHQUALITY.isVipQuality());
        assertTrue(PERFECT.isVipQuality());
    }

    @Test
    public void storedCodesAndServerLevelsReadBack() {
        for (MusicQuality q : values()) {
            assertEquals(q, fromCode(codeOf(q)));
        }
        assertEquals(DB, parse("dd6"));
        assertEquals(LOSSLESS, parse("f"));
        assertNull(parse("unknown"));
        // An unknown level name parses to null, but an empty stored code reads as FLUENT.
        assertEquals(FLUENT, fromCode(""));
    }
}
