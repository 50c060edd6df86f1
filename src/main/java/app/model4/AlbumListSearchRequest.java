/*
 * Adds no members to BaseRequest; it carries only the inherited request state.
 */
package app.model4;

import app.core.BaseRequest;

public class AlbumListSearchRequest extends BaseRequest {
}
