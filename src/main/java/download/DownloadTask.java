/*
 * Plain holder of one download's mutable state; errorCode starts at -1, and percent and speed
 * start at zero until updated.
 */
package download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.DownloadState;

public class DownloadTask
{
  public DownloadState state;
  public Music music;
  public int errorCode = -1;
  public float percent = 0.0F;
  public MusicQuality quality;
  public float speed = 0.0F;
  public int retryCount;
  public int maxRetries;
  public long startTime;
}
