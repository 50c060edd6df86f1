package app.parser;

import app.core.BaseRequest;
import app.parser2.DataJsonParser;

/**
 * Gives the response's "data" as it stands.
 */
public class ParserWrapper extends DataJsonParser<Object> {
    public ParserWrapper(BaseRequest request) {
    }
}
