package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class SizeParser extends DataJsonParser<Object> {
    public SizeParser(BaseRequest request) {
    }
}
