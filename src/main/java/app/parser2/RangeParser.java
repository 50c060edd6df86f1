package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class RangeParser extends DataJsonParser<Object> {
    public RangeParser(BaseRequest request) {
    }
}
