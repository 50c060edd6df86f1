/*
 * A request type adding no members; all its behaviour comes from BaseRequest.
 */
package fm;

import app.core.BaseRequest;

public class SearchFmRequest extends BaseRequest {
}
