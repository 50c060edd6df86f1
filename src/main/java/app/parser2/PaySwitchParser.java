package app.parser2;

/**
 * Gives the response's "data" as it stands.
 */
public class PaySwitchParser extends DataJsonParser<Object> {
}
