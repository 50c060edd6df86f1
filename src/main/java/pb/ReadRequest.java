/*
 * A BaseRequest marked as a CheckRequest, adding no fields or methods.
 */
package pb;

import app.core.BaseRequest;

public class ReadRequest extends BaseRequest implements CheckRequest {
}
