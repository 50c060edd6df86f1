/*
 * Subclass of BaseRequest that declares no members of its own.
 */
package app.core;

public class MarkerInfo extends BaseRequest {
}
