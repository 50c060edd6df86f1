// Stand-in for Tencent MMKV's log level enum (the native MMKV library can't load here).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
