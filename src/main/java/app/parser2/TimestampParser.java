package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class TimestampParser extends DataJsonParser<Object> {
    public TimestampParser(BaseRequest request) {
    }
}
