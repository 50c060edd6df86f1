/*
 * Contract for turning raw response bytes into a typed ResponseResult.
 */
package app.login.config;

import app.model.ResponseResult;

public interface ResponseParser<T> {
    ResponseResult<T> parse(byte[] bytes);
}
