package app.parser;

import app.parser2.DataJsonParser;

/**
 * Gives the response's "data" as it stands.
 */
public class FavoriteStateParser extends DataJsonParser<Object> {
}
