/*
 * Callback that receives a single ResponseResult wrapping data of type T.
 */
package api.facade;

import app.model.ResponseResult;

public interface ApiCallback<T> {

    void onResult(ResponseResult<T> result);

}
