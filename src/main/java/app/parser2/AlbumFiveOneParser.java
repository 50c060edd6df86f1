package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class AlbumFiveOneParser extends DataJsonParser<Object> {
    public AlbumFiveOneParser(BaseRequest request) {
    }
}
