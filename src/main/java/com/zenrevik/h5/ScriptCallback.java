package com.zenrevik.h5;

/**
 * Receives the value a script run in the page returned.
 */
public interface ScriptCallback {
    void onReceiveValue(String value);
}
