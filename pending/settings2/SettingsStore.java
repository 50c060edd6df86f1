/*
 * Stores the values behind Settings. A read first checks an in-memory override store by section
 * and key, then shared preferences under the key built by buildKey, and returns the caller's
 * default when no application context exists. A write goes to shared preferences only and, when
 * asked, schedules a name-update notice to the override store through PlayStateDispatcher. init
 * must run before any read or notice, because it creates both stores. The HttpCallback methods
 * hold no logic here; apart from onStart, they forward to HttpCallbacks with this.
 */
package settings2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.StringUtils;

import java.io.IOException;

import app.network.HttpCallback;
import app.network.HttpCallbacks;

import request.HttpTask;

import prefs.KeyValueStore;
import prefs.SharedPrefs;

import app.observer.NameUpdateListener;

import app.playstate.PlayState;
import app.playstate.PlayStateDispatcher;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint({"DefaultLocale"})
public final class SettingsStore
  implements HttpCallback
{
  // Every read consults this before shared preferences, and it is created in init, so init must
  // have run before the first read.
  private KeyValueStore overrideStore;
  private KeyValueStore secondaryStore;
  
  // Returns null when AppHolder has no Application yet; callers then return their default, or
  // false in the case of a write.
  private Context getContext()
  {
    Application application = cn.zenrevik.changtingkit.AppHolder.getApplication();
    if (application == null) {
      return null;
    }
    return application.getApplicationContext();
  }
  
  // Values from the override store win over the shared preferences.
  public float readFloat(String section, final String key, float defaultValue)
  {
    // The override lookup uses section and key as given, while the preference lookup below uses
    // the combined key from buildKey.
    String value = this.overrideStore.get(section, key, null);
    if (value != null) {
      return StringUtils.parseFloatOrDefault(value, defaultValue);
    }
    Context context = getContext();
    if (context == null) {
      return defaultValue;
    }
    return SharedPrefs.readFloat(context, buildKey(section, key), defaultValue);
  }
  
  public int readInt(String section, final String key, int defaultValue)
  {
    String value = this.overrideStore.get(section, key, null);
    if (value != null) {
      return StringUtils.parseIntOrDefault(value, defaultValue);
    }
    Context context = getContext();
    if (context == null) {
      return defaultValue;
    }
    return SharedPrefs.readInt(context, buildKey(section, key), defaultValue);
  }
  
  public String readString(String section, final String key, String defaultValue)
  {
    String value = this.overrideStore.get(section, key, null);
    if (value != null) {
      return value;
    }
    Context context = getContext();
    if (context == null) {
      return defaultValue;
    }
    return SharedPrefs.readString(context, buildKey(section, key), defaultValue);
  }
  
  public void init()
  {
    this.overrideStore = new KeyValueStore();
    this.secondaryStore = new KeyValueStore();
  }
  
  @SuppressLint({"DefaultLocale"})
  protected String buildKey(String section, String key)
  {
    // Examples: a null or empty section returns key as given, not lower-cased; a set section with
    // an empty key gives an empty string; section Player with key Volume gives player, then the
    // fixed separator, then volume.
    if (TextUtils.isEmpty(section)) {
      return key;
    }
    if (TextUtils.isEmpty(key)) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    // Lower-casing uses the device's default locale.
    builder.append(section.toLowerCase());
    builder.append("@kuwo@");
    builder.append(key.toLowerCase());
    return builder.toString();
  }
  
  public boolean writeBoolean(String section, String key, String value, boolean notify)
  {
    Context context = getContext();
    if (context == null) {
      return false;
    }
    // The value is written only to shared preferences, so readers see it only when the override
    // store has no entry for the same section and key.
    String prefKey = buildKey(section, key);
    SharedPrefs.writeString(context, prefKey, value);
    if (notify) {
      scheduleNameUpdate(section, key);
    }
    return true;
  }
  
  // Passes the changed entry on to the override store once the dispatcher fires.
  private void scheduleNameUpdate(final String section, final String key)
  {
    // The listener captures section and key, and it reads overrideStore when it runs, not when it
    // is scheduled.
    PlayStateDispatcher.getInstance().asyncNotify(PlayState.stateStopped, new PlayStateDispatcher.StateListener<NameUpdateListener>()
    {
      @Override
      public void onStateChanged()
      {
        overrideStore.notifyNameUpdated(section, key);
      }
    });
  }
  
  @Override
  public void onFinish(HttpTask task, HttpResult result)
  {
    HttpCallbacks.onFinish(this, task, result);
  }
  
  // The start notice is ignored here, while every other callback is forwarded.
  @Override
  public void onStart(HttpTask task, int totalLength, HttpResult result) {}
  
  @Override
  public void onFailed(HttpTask task, HttpResult result)
  {
    HttpCallbacks.onFailed(this, task, result);
  }
  
  @Override
  public boolean wantsHttpResult()
  {
    return HttpCallbacks.wantsHttpResult(this);
  }
  
  @Override
  public void onCancel(HttpTask task)
  {
    HttpCallbacks.onCancel(this, task);
  }
  
  @Override
  public void onFailure(Call call, IOException exception)
  {
    HttpCallbacks.onFailure(this, call, exception);
  }
  
  @Override
  public void onResponse(Call call, Response response)
  {
    HttpCallbacks.onResponse(this, call, response);
  }
  
  @Override
  public void onProgress(HttpTask task, long done, long total)
  {
    HttpCallbacks.onProgress(this, task, done, total);
  }
  
  @Override
  public void onStatus(HttpTask task, HttpResult result)
  {
    HttpCallbacks.onStatus(this, task, result);
  }
  
  @Override
  public void onData(HttpTask task, int from, int to, byte[] data, int size)
  {
    HttpCallbacks.onData(this, task, from, to, data, size);
  }
}
