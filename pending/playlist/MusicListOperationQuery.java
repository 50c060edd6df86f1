package playlist;


public class MusicListOperationQuery extends PlaylistQuery {
}
