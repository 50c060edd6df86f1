/*
 * A request type that declares nothing beyond what BaseRequest gives it.
 */
package app.model4;

import app.core.BaseRequest;

public class SongMapRequest extends BaseRequest {
}
