/*
 * Checks two play-quality rules under Robolectric. A signed-out user's request for any quality
 * from any screen is refused and leaves the current quality as it was. A song's limit quality,
 * read with its limit mode, decides which quality a request ends in.
 */
package app.display2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.autolite.util.QualityFrom;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.QualityUtils2;

/** The play quality rules a free user meets: what may be chosen, and what a song's limit gives. */
@RunWith(RobolectricTestRunner.class)
public class QualityRuleTest {

    @Test
    public void aUserWhoIsNotSignedInChoosesNoQualityFromAnyScreen() {
        // Read before any request is made, so the check at the end shows that none of the refused
        // requests moved the current quality.
        int kept = QualityUtils.INSTANCE.getCurrentQuality();
        // Every quality by its ordinal is tried from every screen value, so each pair is checked
        // once.
        for (MusicQuality quality : MusicQuality.values()) {
            for (QualityFrom from : QualityFrom.values()) {
                // The message names the pair, so a failure shows which quality from which screen
                // was let through.
                assertFalse(quality + " from " + from, QualityUtils.INSTANCE.setUserQuality(quality.ordinal(), from, false));
            }
        }
        assertEquals(kept, QualityUtils.INSTANCE.getCurrentQuality());
    }

    @Test
    public void aSongsQualityLimitCapsOrRaisesTheAskedQuality() {
        Music song = new Music();
        song.setLimitQuality(MusicQuality.HIGHQUALITY);
        song.setLimitQualityMode(Music.LimitQualityMode.DOWN_COMPATIBLE);
        // Limit HIGHQUALITY with DOWN_COMPATIBLE: LOSSLESS asked gives HIGHQUALITY, and FLUENT
        // asked stays FLUENT.
        assertEquals(MusicQuality.HIGHQUALITY, QualityUtils2.getLimitedQuality(MusicQuality.LOSSLESS, song));
        assertEquals(MusicQuality.FLUENT, QualityUtils2.getLimitedQuality(MusicQuality.FLUENT, song));
        song.setLimitQualityMode(Music.LimitQualityMode.UP_COMPATIBLE);
        // The same limit with UP_COMPATIBLE turns FLUENT asked into HIGHQUALITY.
        assertEquals(MusicQuality.HIGHQUALITY, QualityUtils2.getLimitedQuality(MusicQuality.FLUENT, song));
        song.setLimitQualityMode(Music.LimitQualityMode.EXACT);
        // With EXACT, PERFECT asked still gives HIGHQUALITY.
        assertEquals(MusicQuality.HIGHQUALITY, QualityUtils2.getLimitedQuality(MusicQuality.PERFECT, song));
    }
}
