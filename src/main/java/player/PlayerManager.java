package player;

import app.caraudio.CarEffectController;
import app.list.ListManagerHolder;
import app.player2.PlayerController;
import app.player2.PlayerProvider;
import app.recentplay.RecentlyPlayApi;
import app.recentplay.RecentlyPlayFactory;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.SuperSoundMgr;
import download.DownloadMgr;
import music.loader.CacheConfig;
import music.loader.LocalMusicLoader;
import music.loader.MusicLoader;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import settings.SettingsStore;
import settings.SettingsStoreImpl;
import threading.ThreadHolder;

/**
 * The app's modules of playing, one place to reach each: the play controller, the music lists,
 * recently played, the play settings, the play service's proxy and the sound effects. Each module
 * is made by its own holder the first time it is asked for.
 */
public final class PlayerManager {
    private static SettingsStore settingsStore;
    private static CarEffectController carEffectMgr;
    private static SuperSoundMgr superSoundMgr;
    private static DownloadMgr downloadMgr;
    private static CacheConfig settings;
    private static MusicLoader musicLoader;
    private static PlayProxy earlyPlayProxy;
    private static final MusicRepository musicRepository = new MusicRepository();
    private static final QualityManager qualityManager = new QualityManager();

    private PlayerManager() {
    }

    /** The play controller; the same as getPlayControl. */
    public static PlayerController getInstance() {
        return PlayerProvider.getPlayer();
    }

    public static PlayerController getPlayControl() {
        return PlayerProvider.getPlayer();
    }

    public static IListMgr getListMgr() {
        return ListManagerHolder.getListManager();
    }

    public static RecentlyPlayApi getRecentlyPlayMgr() {
        return RecentlyPlayFactory.getInstance();
    }

    public static synchronized SettingsStore getSettingsStore() {
        if (settingsStore == null) {
            settingsStore = new SettingsStoreImpl();
        }
        return settingsStore;
    }

    /**
     * The client side of the play service: MainService's once it has started; before that one on
     * the same play thread, which answers as a player not yet connected (status INIT).
     */
    public static synchronized PlayProxy getPlayProxy() {
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy == null && earlyPlayProxy == null) {
            earlyPlayProxy = new PlayProxy(ThreadHolder.INSTANCE.getPlayHandler());
        }
        return proxy != null ? proxy : earlyPlayProxy;
    }

    /** The songs the user downloads. */
    public static synchronized DownloadMgr getDownloadMgr() {
        if (downloadMgr == null) {
            downloadMgr = new DownloadMgr();
        }
        return downloadMgr;
    }

    public static synchronized CarEffectController getCarEffectMgr() {
        if (carEffectMgr == null) {
            carEffectMgr = new CarEffectController();
        }
        return carEffectMgr;
    }

    public static synchronized SuperSoundMgr getSuperSoundMgr() {
        if (superSoundMgr == null) {
            superSoundMgr = new SuperSoundMgr();
        }
        return superSoundMgr;
    }

    /** Finds the songs on the device's storage (the local music scan). */
    public static synchronized MusicLoader getMusicLoader() {
        if (musicLoader == null) {
            musicLoader = new LocalMusicLoader();
        }
        return musicLoader;
    }

    /** The music lists by name, over the list manager. */
    public static MusicRepository getMusicRepository() {
        return musicRepository;
    }

    /** The stored songs: removing them from the lists, their files too if asked. */
    public static MusicRepository getMusicStorage() {
        return musicRepository;
    }

    /** The music lists by name, over the list manager. */
    public static final class MusicRepository {
        public MusicList getMusicListById(String name) {
            return getListMgr().getMusicListByName(name);
        }

        /** The named list holds musics alone afterwards, from position on. */
        public boolean updateMusicList(String name, List<Music> musics, int position) {
            MusicList list = getMusicListById(name);
            if (list != null && !list.isEmpty()) {
                getListMgr().deleteMusics(name, new ArrayList<>(list));
            }
            return musics == null || musics.isEmpty() || getListMgr().insertMusics(name, musics, position) >= 0;
        }

        public int appendToList(String name, List<Music> musics) {
            return getListMgr().appendMusics(name, musics);
        }

        /** Takes musics out of every list of the user that holds them; their files are deleted too if deleteFiles. */
        public void deleteMusics(List<Music> musics, boolean deleteFiles) {
            for (MusicList list : getListMgr().getAllMusicLists()) {
                getListMgr().deleteMusics(list.getName(), musics);
            }
            if (deleteFiles) {
                for (Music music : musics) {
                    FileUtils.deleteFile(music.filePath);
                }
            }
        }
    }

    /** The play layer's cache settings (offline mode, cache and preload). */
    public static synchronized CacheConfig getSettings() {
        if (settings == null) {
            settings = new CacheConfig();
        }
        return settings;
    }

    public static QualityManager getQualityManager() {
        return qualityManager;
    }

    /** The quality limits of this player. */
    public static final class QualityManager {
        /** The lowest quality a local file may have and still be played: the lowest real one. */
        public int getMinQualityOrdinal() {
            return MusicQuality.FLUENT.ordinal();
        }
    }

    /** Makes the play controller and the list manager, so both are there before the first play. */
    public static void init() {
        getListMgr();
        getPlayControl();
    }
}
