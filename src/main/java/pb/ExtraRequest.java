/*
 * A BaseRequest marked as a CheckRequest, with no members of its own.
 */
package pb;

import app.core.BaseRequest;

public class ExtraRequest extends BaseRequest implements CheckRequest {
}
