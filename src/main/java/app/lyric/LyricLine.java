package app.lyric;

/**
 * One line of a song's lyrics, as the player's lyric parsers give them.
 */
public class LyricLine {
}
