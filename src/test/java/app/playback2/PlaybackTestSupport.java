package app.playback2;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import api.facade.KwApiV2;
import app.model.ResponseResult;
import app.navigation.NavControllerProxy;
import app.player2.PlayerController;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment;
import cn.zenrevik.autolite.ui.fragment.RankingListFragment;
import cn.zenrevik.autolite.util.PreferenceUtil;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.service.PlayProxy;
import musicservice.MusicServiceStandIn;
import player.PlayerManager;

/**
 * The playback job tests' host: the app's host (AppHost: the music-service stand-in with the app's
 * settings pointed at it, the keys, the play services as the system hosts them), playing allowed
 * to a logged-out user, a mounted storage card and the user's consent through the app's own agree
 * call.
 */
public final class PlaybackTestSupport {

    private PlaybackTestSupport() {
    }

    /** Points the app at the stand-in, agrees to the privacy policy and hosts the play services. */
    public static MusicServiceStandIn start() throws IOException {
        MusicServiceStandIn standIn = AppHost.start();
        // The service's setting item "playForceLogin" off, as the settings view model applies it:
        // a logged-out user may play (the default, on, pauses a logged-out user's first song at its start).
        PreferenceUtil.INSTANCE.setPlayForceLoginState(1);
        // The device: storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Start-up runs once the user agrees.
        AppHost.agree();
        return standIn;
    }

    /**
     * Lets the main looper and the app's threads run for up to millis, until done says so; the
     * services the app starts meanwhile get their start command.
     */
    public static boolean runUntil(long millis, BooleanSupplier done) {
        // Screen frames come as the clock goes: an endless animation, such as the play bar's
        // turning cover, would otherwise run the clock on while the looper idles.
        ShadowChoreographer.setPaused(true);
        return AppHost.runUntil(millis, done);
    }

    /**
     * Waits until the main screen's own start-up play (the personal recommendations, asked for
     * when it opens) has had its outcome: a play the user starts before it would be replaced by it.
     */
    public static void awaitStartUpPlay() {
        PlayerController player = PlayerManager.getPlayControl();
        assertTrue("no start-up play", runUntil(30000, () -> player.getPlayList() != null && player.getStatus() != PlayProxy.Status.INIT));
    }

    /** The songs of album 101 ("Glass Tide" first, free), fetched through the app's API once the start-up play is over. */
    public static List<Music> fetchAlbum() {
        awaitStartUpPlay();
        AtomicReference<ResponseResult<KwList<Music>>> album = new AtomicReference<>();
        AlbumInfo info = new AlbumInfo();
        info.setId("101");
        KwApiV2.fetchAlbumMusic(info, 0, 10, album::set);
        assertTrue(runUntil(30000, () -> album.get() != null));
        return album.get().getData().getList();
    }

    /**
     * The user's way to music: the main screen, the billboard list, a tap on its first song (free
     * in the stand-in's catalogue), until it plays; then the play bar's cover opens the now-playing
     * screen. Returns that screen's view; the list's songs are the queue.
     */
    public static View playBillboardAndOpenNowPlaying() throws IOException {
        start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitStartUpPlay();
        tapFirstBillboardSong();
        runUntil(30000, () -> PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
        View bar = activity.findViewById(R.id.location_play_bar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        runUntil(3000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof NowPlayingFragment);
        runUntil(500, () -> false);
        return NavControllerProxy.INSTANCE.getTopFragment().requireView();
    }

    /** From the running main screen, the billboard list and a tap on its first song ("Glass Tide", free). */
    public static void tapFirstBillboardSong() {
        NavControllerProxy.INSTANCE.navigateTo(RankingListFragment.class, null, null);
        runUntil(5000, () -> NavControllerProxy.INSTANCE.getTopFragment() instanceof RankingListFragment);
        RecyclerView rows = NavControllerProxy.INSTANCE.getTopFragment().requireView().findViewById(R.id.fragment_activity_rv_commontab);
        runUntil(5000, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 3);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1280, 3000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
    }
}
