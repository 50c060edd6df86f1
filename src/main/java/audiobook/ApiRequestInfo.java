/*
 * Request type adding nothing to BaseRequest; it differs only by its class.
 */
package audiobook;

import app.core.BaseRequest;

public class ApiRequestInfo extends BaseRequest {
}
