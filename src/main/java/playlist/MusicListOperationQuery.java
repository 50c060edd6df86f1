/*
 * A MusicListOperationRequest under this package's name, adding no members of its own.
 */
package playlist;

import request.MusicListOperationRequest;

public class MusicListOperationQuery extends MusicListOperationRequest {
}
