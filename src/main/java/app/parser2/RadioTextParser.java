package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class RadioTextParser extends DataJsonParser<Object> {
    public RadioTextParser(BaseRequest request) {
    }
}
