package app.parser2;

/**
 * JSON parser whose subclasses each read their own part of the response.
 */
public abstract class AbstractJsonParser<T> extends BaseJsonParser<T> {
}
