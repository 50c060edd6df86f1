/*
 * Runs MusicChargeManager's rights check before play, for a user started by UserTestHost, once
 * called directly and once through the play control. check turns the asynchronous PlayCallback
 * answer into a string by filling a one-element array and polling runUntil, so each call blocks
 * until an answer comes or 30 seconds pass. The second test plays a list at index 1, the VIP-only
 * song. It watches the activities the app starts and passes once LoginActivity is among them.
 */
package cn.zenrevik.unkeep.vip.charge;

import static cn.zenrevik.autolite.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import app.listener.PlayCallback;
import app.user.UserInfoHelper;
import app.userinfo.UserTestHost;
import cn.zenrevik.autolite.ui.LoginActivity;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.service.PlayDelegate;
import player.PlayerManager;

/** The rights check before play, as the play control asks it, against the pay stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ChargeJobTest {

    @Before
    public void startApp() throws Exception {
        // Each test needs the app and user host running before any check or play is asked for.
        UserTestHost.start();
    }

    @Test
    public void aFreeSongPlaysAndASongTheServiceSellsIsRefused() {
        // Songs of the stand-in's catalogue: 1001 is free, 1002 is sold to VIP members only.
        List<Music> songs = Arrays.asList(song(1001, "Glass Tide"), song(1002, "Harbor Lights"));
        assertEquals("start", check(songs, 0));
        assertEquals(PlayDelegate.ErrorCode.NEED_VIP.name(), check(songs, 1));
        // The refusal of 1002 matches a user who is not a member. The check did not make the user
        // one.
        assertFalse(UserInfoHelper.isMember());
    }

    @Test
    public void aRefusedPlayAsksTheLoggedOutUserToSignInBeforePaying() {
        MusicListInner list = new MusicListInner(ListType.LIST_TEMPORARY);
        list.addMusics(Arrays.asList(song(1001, "Glass Tide"), song(1002, "Harbor Lights")), false);
        PlayerManager.getPlayControl().playList(list, 1, 0);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // An array is used because the lambda cannot assign a captured local, but it can write an
        // array slot.
        String[] opened = new String[1];
        assertTrue(runUntil(30000, () -> {
            // Each call to getNextStartedActivity takes one started intent off the queue. The loop
            // therefore remembers the last class name seen and ends once that name is
            // LoginActivity. Activities started before it are passed over.
            Intent next = app.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                opened[0] = next.getComponent().getClassName();
            }
            return LoginActivity.class.getName().equals(opened[0]);
        }));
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
        // Either callback may run on a later looper turn. If neither onStart nor onError is called
        // within 30 seconds, the assertion fails.
        assertTrue(runUntil(30000, () -> heard[0] != null));
        return heard[0];
    }

    /**
     * Only rid and name are set. Every other field of the song keeps its default.
     */
    private static Music song(long rid, String name) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        return music;
    }
}
