/*
 * A BaseRequest subclass with no members; everything it has comes from the base.
 */
package request;

import app.core.BaseRequest;

public class MusicJsonUtil extends BaseRequest {
}
