/*
 * A BaseRequest subclass with an empty body and no added state.
 */
package app.model4;

import app.core.BaseRequest;

public class TagRequest extends BaseRequest {
}
