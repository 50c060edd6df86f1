package app.brivelix

/**
 * A JSON parser whose subclasses read the whole response object in parseJson.
 */
abstract class AbstractJsonParser<T> : JsonResponseParser<T>()
