package app.parser;

import app.parser2.DataJsonParser;

/**
 * Gives the response's "data" as it stands.
 */
public class DefaultMusicListParser extends DataJsonParser<Object> {
}
