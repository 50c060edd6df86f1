package app.parser2;

/**
 * Gives the response's "data" as it stands.
 */
public class PaySwitchQualityParser extends DataJsonParser<Object> {
}
