/*
 * A request type with no fields beyond those of its base class.
 */
package evbevik;

import app.core.BaseRequest;

public class EvbeVikSearchRequest extends BaseRequest {
}
