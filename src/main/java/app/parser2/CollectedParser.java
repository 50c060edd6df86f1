package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class CollectedParser extends DataJsonParser<Object> {
    public CollectedParser(BaseRequest request) {
    }
}
