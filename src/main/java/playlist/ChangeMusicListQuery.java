/*
 * Adds nothing to ChangeMusicListByPidRequest; it inherits getCloudMusicList.
 */
package playlist;

public class ChangeMusicListQuery extends ChangeMusicListByPidRequest {
}
