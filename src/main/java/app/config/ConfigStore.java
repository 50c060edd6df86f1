/*
 * Contract for a key-value store addressed by a tag and a key. Getters take a caller default, puts
 * report success as a boolean and carry an allProcess flag, and clear works per tag.
 */
package app.config;

public interface ConfigStore {

    boolean getBoolean(String tag, String key, boolean defValue);

    float getFloat(String tag, String key, float defValue);

    int getInt(String tag, String key, int defValue);

    long getLong(String tag, String key, long defValue);

    String getString(String tag, String key, String defValue);

    boolean contains(String tag, String key);

    boolean putBoolean(String tag, String key, boolean value, boolean allProcess);

    boolean putFloat(String tag, String key, float value, boolean allProcess);

    boolean putInt(String tag, String key, int value, boolean allProcess);

    boolean putLong(String tag, String key, long value, boolean allProcess);

    boolean putString(String tag, String key, String value, boolean allProcess);

    /**
     * Clears by tag. In MmkvConfigStore this wipes a whole backing file rather than a single key.
     */
    void clear(String tag);
}
