package app.deeplink3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.config.ConfigManager;
import app.display2.FavoriteManager;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirIdResolver;
import player.PlayerManager;

/**
 * Action links from outside: a cold start by the guess-you-like link queues the recommendations
 * for play (the user's start-up play is off, so nothing else does); the clear-cache link empties
 * the caches; the favourite link asks a logged-out user to sign in and likes nothing. The
 * check-update link is UpgradeCheckJobTest's. A play link with an unknown id says playing failed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActionJobTest {

    @Test
    public void guessYouLikeClearCacheAndFavouriteLinksDoTheirActions() throws Exception {
        ConfigManager.putBoolean("appconfig", "key_auto_play_on_start", false, false);
        MainActivity app = CarHost.start("kwautolite://action?t=9003");
        assertTrue(AppHost.runUntil(30000, () -> PlayerManager.getPlayControl().getPlayList() != null
                && !PlayerManager.getPlayControl().getPlayList().isEmpty()));

        File trial = new File(DirIdResolver.getDirectory(7), "trial.dat");
        trial.getParentFile().mkdirs();
        Files.write(trial.toPath(), new byte[] {1, 2, 3});
        CarHost.openDeepLink(app, "kwautolite://action?t=9005");
        assertTrue(AppHost.runUntil(30000, () -> !trial.exists()));

        Music song = PlayerManager.getPlayControl().getPlayList().get(0);
        CarHost.openDeepLink(app, "kwautolite://action?t=9002&ids=" + song.rid);
        assertTrue(AppHost.runUntil(5000, () -> ShadowToast.showedCustomToast("请登录", R.id.content)));
        AppHost.run(3000);
        assertFalse(FavoriteManager.INSTANCE.isFavorite(song));

        // A play link with one id the service does not know: the app says playing failed.
        CarHost.openDeepLink(app, "kwautolite://action?t=9001&ids=999999");
        assertTrue(AppHost.runUntil(10000, () -> ShadowToast.showedCustomToast("播放失败", R.id.content)));
    }
}
