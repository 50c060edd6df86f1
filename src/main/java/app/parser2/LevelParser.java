package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class LevelParser extends DataJsonParser<Object> {
    public LevelParser(BaseRequest request) {
    }
}
