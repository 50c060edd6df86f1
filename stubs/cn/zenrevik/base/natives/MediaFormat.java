/*
 * Stand-in for the native tag library (reads and writes title, artist and album in audio files).
 * Its native part can't be had here, so it reports itself not loaded and writes no tag; the
 * members are those the app calls.
 */
package cn.zenrevik.base.natives;

public class MediaFormat {

    public static boolean isLoad() {
        return false;
    }

    public boolean open(String file) {
        return false;
    }

    public String title() {
        return null;
    }

    public String artist() {
        return null;
    }

    public String album() {
        return null;
    }

    public void setTitle(String title) {
    }

    public void setArtist(String artist) {
    }

    public void setAlbum(String album) {
    }

    public boolean save() {
        return false;
    }

    public void close() {
    }
}
