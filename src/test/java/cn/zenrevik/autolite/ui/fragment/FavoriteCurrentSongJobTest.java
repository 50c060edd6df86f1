package cn.zenrevik.autolite.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.guard.EmptyActivityGuard;
import app.playback2.PlaybackTestSupport;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.ui.LoginActivity;
import cn.zenrevik.base.bean.MusicList;
import player.PlayerManager;

/**
 * Job: the now-playing screen's like button. The app favourites for a logged-in user only; the
 * user here is logged out, so the press opens the login page and the "I like" list stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FavoriteCurrentSongJobTest {
    private static int likedCount() {
        MusicList liked = PlayerManager.getListMgr().getMusicListByName("我喜欢听");
        return liked == null ? 0 : liked.size();
    }

    @Test
    public void likeWhileLoggedOutAsksForLogin() throws Exception {
        // A new process has no sign-in screen up (the flag is static and outlives an earlier test).
        EmptyActivityGuard.INSTANCE.setShowing(false);
        View screen = PlaybackTestSupport.playBillboardAndOpenNowPlaying();
        int before = likedCount();
        View like = screen.findViewById(R.id.frag_playing_like);
        assertTrue(like.isEnabled());

        // The user closes the sign-in page the app opened at start; only what the press opens counts.
        for (Intent shown; (shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (LoginActivity.class.getName().equals(shown.getComponent().getClassName())) {
                Robolectric.buildActivity(LoginActivity.class, shown).setup().pause().stop().destroy();
            }
        }
        like.performClick();
        Intent[] opened = new Intent[1];
        PlaybackTestSupport.runUntil(3000, () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);

        assertEquals(LoginActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(before, likedCount());
    }
}
