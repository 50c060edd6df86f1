package playlist;


public class UserMusicListSimpleQuery extends PlaylistQuery {
}
