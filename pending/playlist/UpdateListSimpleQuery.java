package playlist;


public class UpdateListSimpleQuery extends PlaylistQuery {
}
