package app.parser2;

/**
 * JSON parser of a response whose "data" a subclass turns into its result.
 */
public abstract class ListJsonParser<T> extends AbstractJsonParser<T> {
}
