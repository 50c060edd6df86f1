/*
 * Adds nothing to ChangeMusicListRequest; its list comes from the inherited getMusicList.
 */
package playlist;

public class ChangeMusicListSimpleQuery extends ChangeMusicListRequest {
}
