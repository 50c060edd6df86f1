package app.hotspot;

/**
 * An answer of the song-transfer protocol; its type names the message class.
 */
public interface Message {
    int getType();
}
