/*
 * A BaseRequest subclass that declares no fields or methods of its own.
 */
package query;

import app.core.BaseRequest;

public class YoungModeClassifyQuery extends BaseRequest {
}
