package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class ResourceParser extends DataJsonParser<Object> {
    public ResourceParser(BaseRequest request) {
    }

    public ResourceParser(int kind) {
    }
}
