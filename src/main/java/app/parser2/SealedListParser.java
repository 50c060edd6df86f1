package app.parser2;

/**
 * Gives the response's "data" as it stands.
 */
public class SealedListParser extends DataJsonParser<Object> {
}
