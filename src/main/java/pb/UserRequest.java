/*
 * A BaseRequest tagged as a CheckRequest; it declares no members of its own.
 */
package pb;

import app.core.BaseRequest;

public class UserRequest extends BaseRequest implements CheckRequest {
}
