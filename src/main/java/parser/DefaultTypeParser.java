package parser;

import app.parser2.DataJsonParser;
import cb.ResponseParser;
import db.TypedRequest;

/**
 * Gives the response's "data" as it stands.
 */
class DefaultTypeParser extends DataJsonParser<Object> implements ResponseParser<Object> {

    DefaultTypeParser(TypedRequest request) {
    }
}
