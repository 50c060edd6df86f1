package app.lyric;

/**
 * One line of a song's lyrics, as the player's lyric parsers give them: its start in ms and text.
 */
public class LyricLine {
    public final int time;
    public final String text;

    public LyricLine(int time, String text) {
        this.time = time;
        this.text = text;
    }
}
