/*
 * A BaseRequest subclass with no fields or methods of its own.
 */
package app.model4;

import app.core.BaseRequest;

public class AlbumListRequest2 extends BaseRequest {
}
