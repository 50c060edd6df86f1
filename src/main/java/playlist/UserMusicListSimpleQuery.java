/*
 * Inherits UserMusicListRequest's type string and declares no members of its own.
 */
package playlist;

public class UserMusicListSimpleQuery extends UserMusicListRequest {
}
