/*
 * Builds a ResponseResult with its numeric code and message set in a single constructor call.
 */
package api.v2;

import app.model.ResponseResult;

public class CodeMessageResult<T> extends ResponseResult<T> {

    public CodeMessageResult() {
    }

    public CodeMessageResult(int code, String msg) {
        setCode(code);
        setMessage(msg);
    }
}
