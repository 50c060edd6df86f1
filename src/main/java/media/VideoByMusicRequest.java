/*
 * An FmRequest carrying one music id, read through its getter.
 */
package media;


public class VideoByMusicRequest implements FmRequest {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }
}
