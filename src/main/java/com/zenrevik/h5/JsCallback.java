package com.zenrevik.h5;

import org.json.JSONObject;

/**
 * Receives the calls a page makes to the app through the JS bridge (jsCallNative).
 */
public interface JsCallback {
    void onJsCall(JSONObject json);
}
