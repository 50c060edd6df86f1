package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class SongPurchaseParser extends DataJsonParser<Object> {
    public SongPurchaseParser(BaseRequest request) {
    }
}
