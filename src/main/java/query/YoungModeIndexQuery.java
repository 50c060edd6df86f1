/*
 * Another BaseRequest subclass with no fields or methods of its own.
 */
package query;

import app.core.BaseRequest;

public class YoungModeIndexQuery extends BaseRequest {
}
