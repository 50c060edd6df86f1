/*
 * A final request exposing a read-only name, null by default.
 */
package app.core;

public final class NamedRequest extends BaseRequest {
    private String name;

    public final String getName() { return this.name; }
}
