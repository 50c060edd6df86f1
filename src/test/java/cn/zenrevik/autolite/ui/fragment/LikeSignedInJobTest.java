/*
 * Plays a billboard song, opens the now-playing screen, signs a user in and presses the like
 * button twice. After each press it checks both the favourite state held by FavoriteManager and
 * the button's label. Each check polls for up to 3000 ms, since the change need not be in place
 * when the click returns.
 */
package cn.zenrevik.autolite.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.display2.FavoriteManager;
import app.playback2.PlaybackTestSupport;
import app.userinfo.UserTestHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.base.bean.Music;
import player.PlayerManager;

/** Job: a signed-in user likes the playing song on the now-playing screen, and unlikes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LikeSignedInJobTest {

    @Test
    public void likeAddsThePlayingSongToILikeAndUnlikeRemovesIt() throws Exception {
        TextView like = PlaybackTestSupport.playBillboardAndOpenNowPlaying().findViewById(R.id.frag_playing_like);
        // Sign-in happens before the first press; for a logged-out user the press opens the login
        // page and leaves the liked list unchanged.
        UserTestHost.signIn();
        Music playing = PlayerManager.getPlayControl().getCurrentMusic();

        like.performClick();
        assertTrue(PlaybackTestSupport.runUntil(3000, () -> FavoriteManager.INSTANCE.isFavorite(playing)));
        assertTrue(PlaybackTestSupport.runUntil(3000, () -> like.getText().toString().equals(like.getResources().getString(R.string.playing_liked))));

        like.performClick();
        assertTrue(PlaybackTestSupport.runUntil(3000, () -> !FavoriteManager.INSTANCE.isFavorite(playing)));
        // The label is read once, without polling, after the unliked state has been seen.
        assertEquals(like.getResources().getString(R.string.playing_like), like.getText().toString());
    }
}
