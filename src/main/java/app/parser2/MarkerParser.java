package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class MarkerParser extends DataJsonParser<Object> {
    public MarkerParser(BaseRequest request) {
    }
}
