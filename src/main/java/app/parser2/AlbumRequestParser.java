package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class AlbumRequestParser extends DataJsonParser<Object> {
    public AlbumRequestParser(BaseRequest request) {
    }
}
