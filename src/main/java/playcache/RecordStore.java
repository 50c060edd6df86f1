package playcache;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

import player.PlayerManager;

/**
 * Songs saved while they played join the downloaded songs: their file and bitrate are recorded,
 * and the song goes into the list of finished downloads. Try-listen files are not kept there.
 */
public final class RecordStore {
    private static final RecordStore INSTANCE = new RecordStore();

    private RecordStore() {
    }

    public static RecordStore getInstance() {
        return INSTANCE;
    }

    public void add(DownloadRecord record) {
        if (record.getListenType() == DownloadRecord.LISTEN_TRY || record.getRid() <= 0) {
            return;
        }
        DownloadCacheManager.saveBitrateInfo(record.getRid(), record.getBitrate(), record.getFilePath());
        Music music = new Music();
        music.rid = record.getRid();
        music.name = record.getName();
        music.artist = record.getArtist();
        music.album = record.getAlbum();
        music.duration = record.getDuration();
        music.filePath = record.getFilePath();
        music.fileSize = record.getFileSize();
        music.resourceInfo = record.getResourceInfo();
        music.isPaid = record.isPaid();
        PlayerManager.getListMgr().addMusic(ListType.LIST_DOWNLOAD_FINISHED.getListName(), music);
    }
}
