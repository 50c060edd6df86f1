/*
 * Request type adding nothing to BaseRequest, so it differs from it only by its class.
 */
package audiobook;

import app.core.BaseRequest;

public class MusicDetailRequest extends BaseRequest {
}
