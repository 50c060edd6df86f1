/*
 * Implements MediaService without any state of its own. Every method forwards to a static
 * CustomizerDefaults helper, passing this first and any arguments after it unchanged, and returns
 * what that helper returns. The helper names do not always match the interface names: isConnected
 * calls isDefaultIdle and getConfig calls getDefaultNullImage, for example. So the behaviour of
 * any one method lives in its matching helper unless it is overridden here.
 */
package channel;

import android.app.Service;
import android.content.Intent;

import java.io.File;
import java.util.List;

import apk.customizer.CustomizerDefaults;

import cache.CacheTask;

public class MediaServiceImpl
  implements MediaService
{
  @Override
  public Boolean isPlayingEnabled()
  {
    return CustomizerDefaults.getDefaultBoxedFlag(this);
  }
  
  @Override
  public int getMode()
  {
    return CustomizerDefaults.getDefaultCount(this);
  }
  
  @Override
  public boolean isConnected()
  {
    return CustomizerDefaults.isDefaultIdle(this);
  }
  
  @Override
  public boolean isCacheEnabled()
  {
    return CustomizerDefaults.isDefaultPaused(this);
  }
  
  @Override
  public boolean isLoggedIn()
  {
    return CustomizerDefaults.isDefaultEnabled(this);
  }
  
  @Override
  public List getTags()
  {
    return CustomizerDefaults.getDefaultList(this);
  }
  
  @Override
  public boolean isSupported()
  {
    return CustomizerDefaults.isDefaultActive(this);
  }
  
  @Override
  public void prepareCache(CacheTask task, File file, int firstValue, int secondValue)
  {
    CustomizerDefaults.onDownloadTaskFinished(this, task, file, firstValue, secondValue);
  }
  
  @Override
  public void handleServiceIntent(Service service, Intent intent)
  {
    CustomizerDefaults.onServiceStarted(this, service, intent);
  }
  
  @Override
  public Boolean getSyncFlag()
  {
    return CustomizerDefaults.getDefaultOptionalFlag(this);
  }
  
  @Override
  public List getPlaylistNames()
  {
    return CustomizerDefaults.getDefaultEmptyList(this);
  }
  
  @Override
  public Boolean isHighQuality()
  {
    return CustomizerDefaults.getDefaultFlag(this);
  }
  
  @Override
  public config.ConfigBean getConfig()
  {
    return CustomizerDefaults.getDefaultNullImage(this);
  }
  
  @Override
  public result.ResultBean getListener()
  {
    return CustomizerDefaults.getDefaultProxy(this);
  }
  
  @Override
  public boolean isDebug()
  {
    return CustomizerDefaults.isDefaultHidden(this);
  }
  
  @Override
  public boolean isOffline()
  {
    return CustomizerDefaults.isDefaultSupported(this);
  }
  
  @Override
  public boolean isFirstRun()
  {
    return CustomizerDefaults.isDefaultDisabled(this);
  }
  
  @Override
  public String getUserAgent()
  {
    return CustomizerDefaults.getDefaultName(this);
  }
  
  @Override
  public int resolveIndex(int index)
  {
    return CustomizerDefaults.identityInt(this, index);
  }
  
  @Override
  public boolean isShuffle()
  {
    return CustomizerDefaults.isDefaultVisible(this);
  }
}
