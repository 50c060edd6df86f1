package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class ZoneAudioRadioParser extends DataJsonParser<Object> {
    public ZoneAudioRadioParser(BaseRequest request) {
    }
}
