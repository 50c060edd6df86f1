/*
 * A ChangeMusicListRequest under another name, with no members of its own.
 */
package app.model4;

import playlist.ChangeMusicListRequest;

public class MusicListRequest extends ChangeMusicListRequest {
}
