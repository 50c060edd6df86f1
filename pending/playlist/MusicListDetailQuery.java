package playlist;


public class MusicListDetailQuery extends PlaylistQuery {
}
