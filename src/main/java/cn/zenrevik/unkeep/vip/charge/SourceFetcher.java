package cn.zenrevik.unkeep.vip.charge;

import java.util.List;

import api.facade.KwApiV2;
import app.model.ResponseResult;
import cn.zenrevik.base.bean.Music;

/**
 * Fetches the qualities (resources) the service holds for a song and puts them on the song.
 */
public class SourceFetcher {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public void fetch(final Music music, final Callback callback) {
        KwApiV2.fetchMusicQualities(new long[]{music.rid}, (ResponseResult<List<Music>> result) -> {
            if (result != null && result.isOk() && result.getData() != null && !result.getData().isEmpty()) {
                music.setResources(result.getData().get(0).getResources());
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        });
    }
}
