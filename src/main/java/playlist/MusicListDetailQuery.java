/*
 * A MusicListDetailRequest under this package's name, with nothing added or overridden.
 */
package playlist;

import request.MusicListDetailRequest;

public class MusicListDetailQuery extends MusicListDetailRequest {
}
