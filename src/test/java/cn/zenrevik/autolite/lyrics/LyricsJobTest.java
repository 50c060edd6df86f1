package cn.zenrevik.autolite.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.navigation.NavControllerProxy;
import app.playback2.PlayQueueRequest;
import app.playback2.PlaybackTestSupport;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.playcontrol.KwPlayController;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment;
import cn.zenrevik.autolite.uilib.DrawLyricView;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;

/** Job 5: the now-playing screen shows the lyrics of the song playing, lit as far as the song has played. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LyricsJobTest {

    /** What one drawing of the lyric view lit: the line in the large type and how far its light part reaches. */
    private static final class Lit extends Canvas {
        String line;
        float size;
        int reach = -1;

        Lit() {
            super(Bitmap.createBitmap(1280, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public boolean clipRect(Rect rect) {
            if (reach < 0) {
                reach = rect.right;
            }
            return super.clipRect(rect);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            if (paint.getTextSize() > size) {
                size = paint.getTextSize();
                line = text;
            }
        }
    }

    @Test
    public void theLyricsOfThePlayingSongAreLitAsItPlays() throws Exception {
        // The device: a head unit with 4 GB of memory (Robolectric reports none, a low-memory device
        // whose lyric view lights whole lines only).
        DeviceUtils.totalMemory = 4L << 20;
        PlaybackTestSupport.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        PlaybackTestSupport.runUntil(1000, () -> false);
        NavControllerProxy.navigateTo(NowPlayingFragment.class, null, null);
        assertTrue(PlaybackTestSupport.runUntil(3000, () -> NavControllerProxy.findFragment(NowPlayingFragment.class) != null));
        DrawLyricView lyrics = NavControllerProxy.findFragment(NowPlayingFragment.class).requireView().findViewById(R.id.frag_playing_lyric);

        List<Music> songs = PlaybackTestSupport.fetchAlbum();
        KwPlayController.INSTANCE.play(new PlayQueueRequest(songs, "album", null, 0, 0));
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        // Paused at once (the song is short): the lyrics arrive and stay lit where the song stopped.
        KwPlayController.INSTANCE.pause();
        assertTrue(PlaybackTestSupport.runUntil(30000, () -> draw(lyrics).reach >= 0));
        Lit early = draw(lyrics);
        PlaybackTestSupport.runUntil(300, () -> false);
        assertEquals(early.reach, draw(lyrics).reach);
        KwPlayController.INSTANCE.togglePlayPause(false);
        PlaybackTestSupport.runUntil(500, () -> false);
        Lit later = draw(lyrics);
        assertEquals("Glass Tide", early.line);
        assertEquals("Glass Tide", later.line);
        assertTrue(early.reach + " then " + later.reach, later.reach > early.reach);
    }

    private static Lit draw(DrawLyricView view) {
        Lit canvas = new Lit();
        view.draw(canvas);
        return canvas;
    }
}
