package playlist;


public class ChangeMusicListQuery extends PlaylistQuery {
}
