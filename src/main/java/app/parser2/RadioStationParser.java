package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class RadioStationParser extends DataJsonParser<Object> {
    public RadioStationParser(BaseRequest request) {
    }
}
