package playlist;


public class FavoriteStateIdsQuery extends PlaylistQuery {
}
