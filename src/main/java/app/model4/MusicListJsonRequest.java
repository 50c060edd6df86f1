/*
 * A BaseRequest subclass that adds no fields or methods of its own.
 */
package app.model4;

import app.core.BaseRequest;

public class MusicListJsonRequest extends BaseRequest {
}
