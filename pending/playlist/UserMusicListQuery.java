package playlist;


public class UserMusicListQuery extends PlaylistQuery {
    private int type;

    public int getType() {
        return type;
    }
}
