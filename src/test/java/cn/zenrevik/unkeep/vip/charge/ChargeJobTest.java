package cn.zenrevik.unkeep.vip.charge;

import static app.userinfo.UserTestHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.listener.PlayCallback;
import app.user.UserInfoHelper;
import app.userinfo.UserTestHost;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

/** The rights check before play, as the play control asks it, against the pay stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ChargeJobTest {

    @Before
    public void startApp() throws Exception {
        UserTestHost.start();
    }

    @Test
    public void aFreeSongPlaysAndASongTheServiceSellsIsRefused() {
        // Songs of the stand-in's catalogue: 1001 is free, 1002 is sold to VIP members only.
        List<Music> songs = Arrays.asList(song(1001, "Glass Tide"), song(1002, "Harbor Lights"));
        assertEquals("start", check(songs, 0));
        assertEquals(PlayDelegate.ErrorCode.NEED_VIP.name(), check(songs, 1));
        assertFalse(UserInfoHelper.isMember());
    }

    private static String check(List<Music> songs, int index) {
        String[] heard = new String[1];
        MusicChargeManager.checkMusicBeforePlay(songs, index, new PlayCallback() {
            @Override
            public void onStart() {
                heard[0] = "start";
            }

            @Override
            public void onError(PlayDelegate.ErrorCode errorCode) {
                heard[0] = errorCode.name();
            }
        });
        assertTrue(runUntil(8000, () -> heard[0] != null));
        return heard[0];
    }

    private static Music song(long rid, String name) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        return music;
    }
}
