/*
 * A base request marked as a CheckRequest that adds no fields of its own.
 */
package pb;

import app.core.BaseRequest;

public class AddRequest extends BaseRequest implements CheckRequest {
}
