package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class ZoneMusicRadioParser extends DataJsonParser<Object> {
    public ZoneMusicRadioParser(BaseRequest request) {
    }
}
