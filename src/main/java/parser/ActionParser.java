package parser;

import app.parser2.DataJsonParser;
import cb.ResponseParser;

/**
 * Gives the response's "data" as it stands.
 */
class ActionParser extends DataJsonParser<Object> implements ResponseParser<Object> {
}
