package app.parser2;

/**
 * Gives the response's "data" as it stands.
 */
public class PageInfoParser extends DataJsonParser<Object> {
}
