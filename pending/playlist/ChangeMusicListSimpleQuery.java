package playlist;


public class ChangeMusicListSimpleQuery extends PlaylistQuery {
}
