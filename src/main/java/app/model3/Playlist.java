/*
 * Holds a playlist's title, subtitle, image, count and songs, the songs typed as a list of
 * Category entries; every field here is write-only, with setters and no getters.
 */
package app.model3;

import java.util.List;

public final class Playlist {
    private String title;
    private String subtitle;
    private String image;
    private int count;
    private List<Category> songs;


    public final void setCount(int i) {
        count = i;
    }

    public final void setSubtitle(String str) {
        subtitle = str;
    }

    public final void setImage(String str) {
        image = str;
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final void setSongs(List<Category> categoryList) {
        songs = categoryList;
    }
}
