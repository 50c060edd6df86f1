/*
 * A BaseRequest subclass declaring no fields or methods of its own.
 */
package request;

import app.core.BaseRequest;

public class CommonPostRequest extends BaseRequest {
}
