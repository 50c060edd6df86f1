/*
 * Copyable request holding an artist name, id and count that can produce an ArtistSongQuery; both
 * classes build the same "MUSIC_LIST" event with subtype "ARTIST".
 */
package app.core;

import app.log.ReportLogs;

public class ArtistSongListQuery extends CopyableRequest {
    private String name;
    private long id;
    private int count;

    /**
     * Copies id, name and count into a new ArtistSongQuery, then passes it to copyBaseTo before
     * returning it, so the result carries this request's fields plus whatever copyBaseTo sets.
     */
    public ArtistSongQuery createArtistSong() {
        ArtistSongQuery item = new ArtistSongQuery();
        item.setId(id);
        item.setName(name);
        item.setCount(count);
        copyBaseTo(item);
        return item;
    }

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("MUSIC_LIST").withSubType("ARTIST");
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
