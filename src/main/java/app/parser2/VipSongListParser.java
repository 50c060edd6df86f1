package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class VipSongListParser extends DataJsonParser<Object> {
    public VipSongListParser(BaseRequest request) {
    }
}
