package app.parser2;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import app.login.config.ResponseParser;
import app.model.ResponseResult;
import cn.zenrevik.base.crypt.CryptType;
import logging.Logger2;

/**
 * Base of the JSON parsers: reads the body as UTF-8 JSON, refuses an error envelope (a "code"
 * other than 200, with the server's "msg") and hands the whole object to parse, which by default
 * hands it to parseJson, which hands it to parseResponse. Subclasses override one of the three. Nothing is thrown: every failure is
 * a result with a code.
 */
public abstract class BaseJsonParser<T> implements ResponseParser<T> {
    private static final String TAG = "BaseJsonParser";

    public static final int SUCCESS_CODE = 200;
    public static final int FAIL_SERVER = 3003;
    public static final int FAIL_JSON = 3005;
    public static final int FAIL_EMPTY = 3007;

    private CryptType cryptType = CryptType.NONE;

    public void setCryptType(CryptType cryptType) {
        this.cryptType = cryptType == null ? CryptType.NONE : cryptType;
    }

    protected CryptType getCryptType() {
        return cryptType;
    }

    @Override
    public ResponseResult<T> parse(byte[] bytes) {
        String text = bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        if (TextUtils.isEmpty(text)) {
            return failure(FAIL_EMPTY, "empty response", null);
        }
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            Logger2.warn(TAG, getClass().getSimpleName() + " bad json: " + e.getMessage());
            return failure(FAIL_JSON, "bad json", null);
        }
        if (json.has("code") && json.optInt("code") != SUCCESS_CODE) {
            return failure(FAIL_SERVER, json.optString("msg"), json.optString("code"));
        }
        try {
            ResponseResult<T> result = parse(json);
            return result != null ? result : failure(FAIL_JSON, "no result", null);
        } catch (Exception e) {
            Logger2.warn(TAG, getClass().getSimpleName() + " parse failed: " + e);
            return failure(FAIL_JSON, "bad data", e.getMessage());
        }
    }

    private ResponseResult<T> failure(int code, String message, String extra) {
        ResponseResult<T> result = new ResponseResult<>();
        result.setSuccess(false);
        result.setCode(code);
        result.setMessage(message);
        result.setExtra(extra);
        return result;
    }

    protected ResponseResult<T> parse(JSONObject json) {
        return parseJson(json);
    }

    protected ResponseResult<T> parseJson(JSONObject json) {
        return parseResponse(json);
    }

    protected ResponseResult<T> parseResponse(JSONObject json) {
        return new ResponseResult<>();
    }
}
