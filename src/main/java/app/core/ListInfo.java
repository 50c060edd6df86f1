/*
 * Extends YoungModeIndexQuery with a name, a boxed count and a list of ItemEntry rows, and exposes
 * setters only.
 */
package app.core;

import query.YoungModeIndexQuery;

import java.util.List;

public class ListInfo extends YoungModeIndexQuery {
    /**
     * Static nested class, so entries can be built without an enclosing ListInfo; each holds id,
     * title, artist, url, cover, boxed rank and count, and a timestamp, all set-only.
     */
    public static class ItemEntry {
        private Integer rank;
        private Integer count;
        private long timestamp;
        private String id;
        private String title;
        private String url;
        private String cover;
        private String artist;

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    private Integer count;
    private String name;
    /**
     * setItems stores the caller's list itself, so any later change the caller makes to that list
     * also shows here.
     */
    private List<ItemEntry> items;

    public void setItems(List<ItemEntry> items) {
        this.items = items;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
