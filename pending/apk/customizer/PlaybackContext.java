/*
 * Declares what the playback layer can ask its host for: feature flags, connection and login
 * state, settings, tag and playlist names, cache preparation and service intent handling.
 * Implementations supply every answer.
 */
package apk.customizer;

import android.app.Service;
import android.content.Intent;

import java.io.File;
import java.util.List;

import result.ResultBean;
import cache.CacheTask;
import settings.ConfigBean;

public interface PlaybackContext {
   /**
    * Returns a boxed Boolean, so an implementation may return null, and unboxing that in a
    * condition throws NullPointerException.
    */
   Boolean isPlayingEnabled();

   int getMode();

   boolean isConnected();

   boolean isCacheEnabled();

   boolean isLoggedIn();

   List<String> getTags();

   boolean isSupported();

   /**
    * The two int arguments are passed through unnamed; their meaning rests with the
    * implementation.
    */
   void prepareCache(CacheTask task, File file, int firstValue, int secondValue);

   void handleServiceIntent(Service service, Intent intent);

   /**
    * Boxed like isPlayingEnabled, so callers should allow for null.
    */
   Boolean getSyncFlag();

   List<String> getPlaylistNames();

   Boolean isHighQuality();

   ConfigBean getConfig();

   ResultBean getListener();

   boolean isDebug();

   boolean isOffline();

   boolean isFirstRun();

   String getUserAgent();

   int resolveIndex(int index);

   boolean isShuffle();
}
