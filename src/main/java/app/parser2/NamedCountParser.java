package app.parser2;

/**
 * Gives the response's "data" as it stands.
 */
public class NamedCountParser extends DataJsonParser<Object> {
}
