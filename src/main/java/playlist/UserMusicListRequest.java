/*
 * A playlist query carrying a single type string, read through its getter.
 */
package playlist;

public class UserMusicListRequest extends PlaylistQuery {
    private String type;

    public String getType() {
        return type;
    }
}
