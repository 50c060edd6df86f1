package cn.zenrevik.autolite.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.playback2.PlaybackTestSupport;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.uilib.MusicBarsAnimatorView;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/** Job: the play-queue dialog of the now-playing screen shows the queue and plays a chosen song. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayQueueDialogJobTest {

    @Test
    public void queueDialogShowsTheQueueAndPlaysAChosenSong() throws Exception {
        View screen = PlaybackTestSupport.playBillboardAndOpenNowPlaying();
        MusicList queue = PlayerManager.getPlayControl().getPlayList();
        screen.findViewById(R.id.frag_playing_play_list_open).performClick();
        PlaybackTestSupport.runUntil(500, () -> false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PlayingMusicListDialog && dialog.isShowing());
        RecyclerView rows = dialog.findViewById(R.id.rv_playing_music);
        assertEquals(queue.size(), rows.getAdapter().getItemCount());

        // Each row spans the dialog's list, as the dialog lays it out.
        assertEquals(rows.getWidth(), rows.getChildAt(0).getWidth());
        // The third song of the queue is free in the stand-in's catalogue.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(PlaybackTestSupport.runUntil(5000, () -> PlayerManager.getPlayControl().getCurrentMusic().rid == queue.get(2).rid
                && PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        // The chosen row shows the playing bars where its number was.
        assertTrue(PlaybackTestSupport.runUntil(3000, () -> {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(2);
            MusicBarsAnimatorView bars = row == null ? null : row.itemView.findViewById(R.id.mba_playing_bars);
            return bars != null && bars.getVisibility() == View.VISIBLE && bars.getComposition() != null;
        }));
    }
}
