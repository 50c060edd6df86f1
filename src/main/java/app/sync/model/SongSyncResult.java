/*
 * Sync message of type 4 carrying a song identifier under "ID" together with the Song itself.
 */
package app.sync.model;

import app.hotspot.Song;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public class SongSyncResult extends BaseSyncMessage {
    @JsonMark(name = "ID")
    private String id;
    /**
     * data has no JsonMark, and getSong and setSong reach the same field as getData and setData.
     */
    private Song data;

    @Override
    public int getMessageType() {
        return 4;
    }

    public String getId() {
        return id;
    }

    public Song getData() {
        return data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setData(Song data) {
        this.data = data;
    }

    /** The receiving side names the song of the request "song". */
    public Song getSong() {
        return data;
    }

    /**
     * setSong and setData write the same field, so the later call wins.
     */
    public void setSong(Song song) {
        data = song;
    }
}
