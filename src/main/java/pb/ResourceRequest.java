/*
 * A CheckRequest built on BaseRequest that declares nothing beyond what it inherits.
 */
package pb;

import app.core.BaseRequest;

public class ResourceRequest extends BaseRequest implements CheckRequest {
}
