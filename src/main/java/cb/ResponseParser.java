package cb;

import app.model.ResponseResult;

/**
 * A response parser whose results are ParseResults.
 */
public interface ResponseParser<T> extends app.login.config.ResponseParser<T> {

    /**
     * The result a parser of this kind fills.
     */
    class ParseResult<T> extends ResponseResult<T> {
    }
}
