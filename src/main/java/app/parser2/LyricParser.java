package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class LyricParser extends DataJsonParser<Object> {
    public LyricParser(BaseRequest request) {
    }
}
