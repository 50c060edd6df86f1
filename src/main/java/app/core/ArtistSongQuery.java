/*
 * Holds an artist name, id and count, each with a getter and setter, and builds a "MUSIC_LIST"
 * report event with subtype "ARTIST"; ArtistSongListQuery.createArtistSong fills one in from its
 * own fields.
 */
package app.core;

import app.log.ReportLogs;

public class ArtistSongQuery extends BaseRequest {
    private String name;
    private long id;
    private int count;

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
