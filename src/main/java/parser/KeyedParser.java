package parser;

import app.parser2.DataJsonParser;
import cb.ResponseParser;
import db.KeyedRequest;

/**
 * Gives the response's "data" as it stands.
 */
class KeyedParser extends DataJsonParser<Object> implements ResponseParser<Object> {

    KeyedParser(KeyedRequest request) {
    }
}
