package hotspot;

/**
 * A request of the song-transfer protocol; its type is the packet type written before the body.
 */
public interface SyncMessage {
    int getMessageType();
}
