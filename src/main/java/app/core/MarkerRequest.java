/*
 * An empty subclass of BaseRequest whose report event stays null.
 */
package app.core;

public class MarkerRequest extends BaseRequest {
}
