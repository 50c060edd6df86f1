/*
 * A playlist query that carries one type string, readable through its getter.
 */
package playlist;

public class UserMusicListQuery extends PlaylistQuery {
    private String type;

    public String getType() {
        return type;
    }
}
