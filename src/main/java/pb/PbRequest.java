/*
 * A plain BaseRequest with no members; unlike its neighbours here, not a CheckRequest.
 */
package pb;

import app.core.BaseRequest;

public class PbRequest extends BaseRequest {
}
