/*
 * A BaseRequest that is also a CheckRequest, with no fields or methods added.
 */
package pb;

import app.core.BaseRequest;

public class SimpleCheckRequest extends BaseRequest implements CheckRequest {
}
