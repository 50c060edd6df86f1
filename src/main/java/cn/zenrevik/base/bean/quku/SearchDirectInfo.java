/*
 * Holds a direct search hit: a kind, a song, artist or album id, a keyword and a url.
 */
package cn.zenrevik.base.bean.quku;

public class SearchDirectInfo extends BaseQukuItem {
    private int type4;

    private long songId;

    private long artistId;

    private long albumId;

    private String keyword;

    private String url;

    /**
     * Uses the no-arg BaseQukuItem constructor, so its base type is base. setType writes the
     * separate int type4.
     */
    public SearchDirectInfo() {
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public void setType(int type) {
        this.type4 = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
