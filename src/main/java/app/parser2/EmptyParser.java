package app.parser2;

/**
 * Gives the response's "data" as it stands.
 */
public class EmptyParser extends DataJsonParser<Object> {
}
