package app.parser2;

import app.core.BaseRequest;

/**
 * Gives the response's "data" as it stands.
 */
public class HolidayParser extends DataJsonParser<Object> {
    public HolidayParser(BaseRequest request) {
    }
}
