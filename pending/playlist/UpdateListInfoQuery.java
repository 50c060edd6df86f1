package playlist;


public class UpdateListInfoQuery extends PlaylistQuery {
}
