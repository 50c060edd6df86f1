package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.Collections;

/**
 * The charge query for downloading one song, with what the download caller passed along.
 */
public class MusicChargeResult extends ChargeResult {
    public final boolean canAudio;
    public final int pos;

    public MusicChargeResult(DownloadProxy.Quality quality, Music music, boolean canAudio, int pos) {
        super(DownType.SINGLE_DOWNLOAD, quality, Collections.singletonList(music), Collections.singletonList(music));
        this.canAudio = canAudio;
        this.pos = pos;
    }
}
