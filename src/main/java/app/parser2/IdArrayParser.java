package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class IdArrayParser extends DataJsonParser<Object> {
    public IdArrayParser(BaseRequest request) {
    }
}
