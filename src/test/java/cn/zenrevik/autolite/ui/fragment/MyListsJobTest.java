/*
 * One test signs a user in, seeds a liked song (songs[1]) and a user-created list named Drive
 * (songs[2]), then works the recommend page. All data is in place before mainImg is tapped. The
 * collection card opens MyCollectionFragment, whose adapter position 1 must start the liked song;
 * after going back, the self-built card's play button must start songs[2], and the build button
 * opens SelfBuildMusicListFragment.
 */
package cn.zenrevik.autolite.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.display2.MusicListUtils;
import app.navigation.NavControllerProxy;
import app.playback2.PlayStateManager;
import app.playback2.PlaybackTestSupport;
import app.user.UserInfoHelper;
import app.userinfo.UserTestHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import player.PlayerManager;

/** Job: a signed-in user's collection and self-built list open from the recommend page's cards, and play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MyListsJobTest {

    @Test
    public void myCollectionAndASelfBuiltListOpenFromTheRecommendPageAndPlay() throws Exception {
        PlaybackTestSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At least three songs are needed, since indexes 1 and 2 are used below.
        List<Music> songs = PlaybackTestSupport.fetchAlbum();
        UserTestHost.signIn();
        // What the user holds: a liked song, and a list that an earlier run kept.
        MusicListUtils.INSTANCE.toggleFavorite(songs.get(1), PlayFrom.TOUCHSCREEN.getValue());
        MusicListInner built = new MusicListInner(ListType.LIST_USER_CREATE, "Drive");
        built.addMusic(songs.get(2), false);
        // The assert fails the test if the list manager does not take the new list.
        assertTrue(PlayerManager.getListMgr().insertList(built, true));
        main.findViewById(R.id.mainImg).performClick();
        // The condition never holds, so this just runs the loopers for the full 1000 ms to let the
        // recommend page settle; the false result is ignored.
        PlaybackTestSupport.runUntil(1000, () -> false);

        main.findViewById(R.id.my_collection).performClick();
        assertTrue(PlaybackTestSupport.runUntil(3000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof MyCollectionFragment));
        RecyclerView rows = NavControllerProxy.INSTANCE.getTopFragment().requireView().findViewById(R.id.fragment_activity_rv_commontab);
        // More than one item is needed because adapter position 1 is tapped next.
        assertTrue(PlaybackTestSupport.runUntil(5000, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1));
        // Measured and laid out by hand at 1280x3000 so view holders exist for
        // findViewHolderForAdapterPosition.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1280, 3000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> PlayerManager.getPlayControl().getCurrentMusic().rid == songs.get(1).rid));
        // The collection plays as this user's own list, keyed by the user's id.
        assertEquals("collect_" + UserInfoHelper.getUserInfo().getUid(), PlayStateManager.INSTANCE.getPlayListFrom());

        NavControllerProxy.INSTANCE.popBackStack();
        PlaybackTestSupport.runUntil(1000, () -> false);
        // Looked up on the activity, so this finds the recommend page's button once the collection
        // page is popped.
        main.findViewById(R.id.self_built_song_list_play_pause).performClick();
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> PlayerManager.getPlayControl().getCurrentMusic().rid == songs.get(2).rid));
        main.findViewById(R.id.btn_build_songlist).performClick();
        assertTrue(PlaybackTestSupport.runUntil(3000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof SelfBuildMusicListFragment));
        // After opening the build page there is still exactly one user-created list, the Drive
        // list inserted above.
        assertEquals(1, PlayerManager.getListMgr().getMusicListsByType(ListType.LIST_USER_CREATE).size());
    }
}
