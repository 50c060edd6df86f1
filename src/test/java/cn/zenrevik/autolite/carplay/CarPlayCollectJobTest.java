package cn.zenrevik.autolite.carplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.display2.FavoriteManager;
import app.userinfo.UserTestHost;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.base.bean.Music;
import player.PlayerManager;

/**
 * A car's COLLECT_MUSIC broadcast sets the current song's place in "I like" as it asks: collect
 * adds it, and asked again keeps it; uncollect removes it, and asked again keeps it out.
 */
@RunWith(RobolectricTestRunner.class)
public class CarPlayCollectJobTest {

    private static void collect(boolean collect) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.zenrevik.kwmusicauto.action.lite.carplay")
                .putExtra("lite.action", "cn.zenrevik.autolite.action.COLLECT_MUSIC").putExtra("COLLECT", collect));
        AppHost.run(1500);
    }

    @Test
    public void collectAndUncollectEndInTheAskedStateWhenAskedTwice() throws Exception {
        CarHost.playQueue(CarHost.start());
        UserTestHost.signIn();
        Music current = PlayerManager.getPlayControl().getCurrentMusic();

        collect(true);
        assertTrue(FavoriteManager.INSTANCE.isFavorite(current));
        collect(true);
        assertTrue(FavoriteManager.INSTANCE.isFavorite(current));

        collect(false);
        assertFalse(FavoriteManager.INSTANCE.isFavorite(current));
        collect(false);
        assertFalse(FavoriteManager.INSTANCE.isFavorite(current));
    }
}
