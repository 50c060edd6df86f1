package playlist;


public class FavoriteStateQuery extends PlaylistQuery {
}
