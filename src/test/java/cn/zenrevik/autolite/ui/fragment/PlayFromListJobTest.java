package cn.zenrevik.autolite.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.IntUnaryOperator;

import app.navigation.NavControllerProxy;
import app.playback2.PlaybackTestSupport;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.playcontrol.PlayerCoverManager;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.adapter.MusicListAdapterNew;
import cn.zenrevik.autolite.uilib.PlayBar;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/**
 * Job: play a song from a list. A tap on a free song of the billboard list makes the list the
 * queue in place of the one the app started with, the player starts the song, the play bar turns
 * its progress ring, and the now-playing screen (opened from the play bar) shows title, artist and
 * progress; both show the song's cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayFromListJobTest {

    @Test
    public void tapOnASongOfAListPlaysItAndShowsItPlaying() throws Exception {
        PlaybackTestSupport.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start-up auto-play gives the app a queue before the user chooses a list.
        PlaybackTestSupport.awaitStartUpPlay();
        NavControllerProxy.INSTANCE.navigateTo(RankingListFragment.class, null, null);
        assertTrue(PlaybackTestSupport.runUntil(5000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof RankingListFragment));
        RecyclerView rows = NavControllerProxy.INSTANCE.getTopFragment().requireView().findViewById(R.id.fragment_activity_rv_commontab);
        assertTrue(PlaybackTestSupport.runUntil(5000, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 3));
        List<Music> songs = ((MusicListAdapterNew) rows.getAdapter()).getData();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1280, 3000);
        // The third song of the list is free in the stand-in's catalogue; row 0 is the list's header.
        Music chosen = songs.get(2);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();

        assertTrue(PlaybackTestSupport.runUntil(30000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        MusicList queue = PlayerManager.getPlayControl().getPlayList();
        assertEquals(ListType.LIST_TEMPORARY.getListName(), queue.getName());
        assertEquals(songs.size(), queue.size());
        for (int i = 0; i < songs.size(); i++) {
            assertEquals(songs.get(i).rid, queue.get(i).rid);
        }
        assertEquals(chosen.rid, PlayerManager.getPlayControl().getCurrentMusic().rid);
        PlaybackTestSupport.runUntil(2000, () -> false);
        assertTrue(PlayerManager.getPlayControl().getCurrentPos() > 0);
        // The current song's row marks itself (widget_image, selected on that row only) in another colour than the next row.
        IntUnaryOperator mark = p -> ((GradientDrawable) ((ImageView) rows.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.widget_image)).getDrawable().getCurrent()).getColor().getDefaultColor();
        assertNotEquals(mark.applyAsInt(4), mark.applyAsInt(3));

        PlayBar bar = activity.findViewById(R.id.location_play_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue((float) ReflectionHelpers.getField(bar, "progressAngle") > 0f);

        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        assertTrue(PlaybackTestSupport.runUntil(3000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof NowPlayingFragment));
        PlaybackTestSupport.runUntil(1500, () -> false);
        View screen = NavControllerProxy.INSTANCE.getTopFragment().requireView();
        assertEquals(chosen.name, ((TextView) screen.findViewById(R.id.frag_playing_song_name)).getText().toString());
        assertEquals(chosen.artist, ((TextView) screen.findViewById(R.id.frag_playing_song_art)).getText().toString());
        assertTrue(((SeekBar) screen.findViewById(R.id.frag_playing_seekbar)).getProgress() > 0);

        // The cover: the song's picture fetched from the stand-in, on the play bar and the now-playing screen.
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> PlayerCoverManager.INSTANCE.getCoverInfo().getLocalPath() != null));
        int cover = BitmapFactory.decodeFile(PlayerCoverManager.INSTANCE.getCoverInfo().getLocalPath()).getPixel(0, 0);
        ImageView coverImage = screen.findViewById(R.id.play_cover_view);
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> coverImage.getDrawable() instanceof BitmapDrawable
                && ScreenTestSupport.INSTANCE.sameColour(((BitmapDrawable) coverImage.getDrawable()).getBitmap().getPixel(0, 0), cover)));
        assertEquals(cover, ((Bitmap) ReflectionHelpers.getField(bar, "coverBitmap")).getPixel(0, 0));
    }
}
