package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class MarkerInfoParser extends DataJsonParser<Object> {
    public MarkerInfoParser(BaseRequest request) {
    }
}
