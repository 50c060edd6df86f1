package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class AlbumPurchaseParser extends DataJsonParser<Object> {
    public AlbumPurchaseParser(BaseRequest request) {
    }
}
