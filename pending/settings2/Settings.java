/*
 * Static front over a single SettingsStore. Every accessor first calls getStore, then forwards the
 * section, key and default or value unchanged, so all callers share one store and its state.
 */
package settings2;

public final class Settings
{
  private static SettingsStore store;
  private static boolean initialized = false;
  
  static
  {
    store = new SettingsStore();
  }
  
  // Creates the backing stores on first use.
  private static synchronized SettingsStore getStore()
  {
    // The flag is checked under the class lock, so init runs once even when several threads make
    // their first call at the same moment.
    if (!initialized)
    {
      store.init();
      initialized = true;
    }
    return store;
  }
  
  public static float getFloat(String section, String key, float defaultValue)
  {
    return getStore().readFloat(section, key, defaultValue);
  }
  
  public static int getInt(String section, String key, int defaultValue)
  {
    return getStore().readInt(section, key, defaultValue);
  }
  
  public static String getString(String section, String key, String defaultValue)
  {
    return getStore().readString(section, key, defaultValue);
  }
  
  // Stores the value; returns false when no application context is available.
  public static boolean getBoolean(String section, String key, String value, boolean notify)
  {
    return getStore().writeBoolean(section, key, value, notify);
  }
}
