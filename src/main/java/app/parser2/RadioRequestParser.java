package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class RadioRequestParser extends DataJsonParser<Object> {
    public RadioRequestParser(BaseRequest request) {
    }
}
