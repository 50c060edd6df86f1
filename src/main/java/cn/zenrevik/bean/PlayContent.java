package cn.zenrevik.bean;

import android.os.Bundle;

/**
 * What the content player is asked to play: the typed slots every content has, and named
 * values for the rest (the keys are the converters' own).
 */
public class PlayContent {

    public long id;
    public String name;
    public String filePath;
    public int duration;
    public int contentType;
    private final Bundle values = new Bundle();

    public void put(String key, String value) {
        values.putString(key, value);
    }

    public void put(String key, boolean value) {
        values.putBoolean(key, value);
    }

    public void put(String key, int value) {
        values.putInt(key, value);
    }

    public void put(String key, long value) {
        values.putLong(key, value);
    }

    public void put(String key, float value) {
        values.putFloat(key, value);
    }

    public String getString(String key) {
        return values.getString(key);
    }

    public boolean getBoolean(String key) {
        return values.getBoolean(key);
    }

    public int getInt(String key) {
        return values.getInt(key);
    }

    public long getLong(String key) {
        return values.getLong(key);
    }

    public float getFloat(String key) {
        return values.getFloat(key);
    }
}
