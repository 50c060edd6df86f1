package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class EmptyInfoParser extends DataJsonParser<Object> {
    public EmptyInfoParser(BaseRequest request) {
    }
}
