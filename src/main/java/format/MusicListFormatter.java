/*
 * Builds log text for songs: formatMusics joins formatMusic results, and format is the same call
 * under another name.
 */
package format;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * Songs as log text: " [rid:name, rid:name]".
 */
public final class MusicListFormatter {
    private MusicListFormatter() {
    }

    public static String formatMusic(Music music) {
        return music == null ? "null" : music.rid + ":" + music.name;
    }

    /**
     * Songs with rid 1 name a and rid 2 name b give " [1:a, 2:b]"; a null or empty list gives "
     * []", and a null song shows as null.
     */
    public static String formatMusics(List<Music> musics) {
        StringBuilder text = new StringBuilder(" [");
        if (musics != null) {
            for (int i = 0; i < musics.size(); i++) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(formatMusic(musics.get(i)));
            }
        }
        return text.append("]").toString();
    }

    public static String format(List<Music> musics) {
        return formatMusics(musics);
    }
}
