package cn.zenrevik.base.bean;

import static cn.zenrevik.base.bean.MusicQuality.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MusicQualityTest {

    @Test
    public void ordinalsFollowTheDownloadQualityOrderTheServerReads() {
        assertEquals(Arrays.asList(AUTO, FLUENT, HIGHQUALITY, PERFECT, LOSSLESS, HIRES, AR501, DB, ZPGA501, ZPLY, BCMS),
                Arrays.asList(values()));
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
        assertEquals(FLUENT, fromCode(""));
    }

    @Test
    public void bitratesMapToQualities() {
        assertEquals(FLUENT, fromBitrate(48));
        assertEquals(HIGHQUALITY, fromBitrate(128));
        assertEquals(PERFECT, fromBitrate(320));
        assertEquals(LOSSLESS, fromBitrate(2000));
        assertEquals(HIRES, fromBitrate(4500));
        assertEquals(DB, fromBitrate(DB.getBitrate()));
        assertEquals(ZPLY, fromBitrate(ZPLY.getBitrate()));
    }
}
