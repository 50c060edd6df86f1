/*
 * Final subclass of BaseRequest that declares no members of its own.
 */
package app.core;

public final class StubInfo extends BaseRequest {
}
