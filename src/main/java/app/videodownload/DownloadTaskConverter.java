/*
 * Converts video download tasks to and from three other forms: database cursor rows, Video beans
 * and the Music beans the download proxy accepts. fromVideo builds type 2 tasks that keep the
 * video's source and extra in the task's extras map. toMusic reads those two values back only for
 * type 2. fromCursor restores a task column by column and rebuilds its extras from a JSON array.
 */
package app.videodownload;

import android.database.Cursor;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadTaskConverter {

  public static VideoDownloadTask fromCursor(Cursor cursor) {
    VideoDownloadTask task = new VideoDownloadTask();
    // Each column is looked up by name. setStateCode maps the stored int to a DownloadState
    // through DownloadState.fromCode.
    task.setStateCode(cursor.getInt(cursor.getColumnIndex("state")));
    task.setCurrentSize(cursor.getInt(cursor.getColumnIndex("currentSize")));
    task.setTotalSize(cursor.getInt(cursor.getColumnIndex("totalSize")));
    task.setId(cursor.getLong(cursor.getColumnIndex("id")));
    task.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
    task.setType(cursor.getInt(cursor.getColumnIndex("type")));
    task.setName(cursor.getString(cursor.getColumnIndex("name")));
    String extraStr = cursor.getString(cursor.getColumnIndex("extra"));
    JSONArray array = null;
    // A parse failure of the extra column is caught and leaves array null, so the task is returned
    // without extras.
    try {
      array = new JSONArray(extraStr);
    } catch (Exception e) {
      e.fillInStackTrace();
    }
    // Only array elements that are JSON objects are used. Each one adds its key with its value as
    // stored, so a number comes back as a non-String.
    if (array != null && array.length() > 0) {
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.optJSONObject(i);
        if (object != null) {
          task.putExtra(object.optString("key"), object.opt("value"));
        }
      }
    }
    return task;
  }

  /**
   * 将内部任务转换为Music对象，用于交给下载流程。
   */
  public static Music toMusic(VideoDownloadTask task) {
    Music music = new Music();
    music.rid = task.getId();
    music.name = task.getName();
    // Only type 2 tasks fill source and nameKey, so a type 1 task reaches the proxy with just rid
    // and name.
    if (task.getType() == 2) {
      music.source = task.getExtraString("source");
      music.nameKey = task.getExtraString("extra");
    }
    return music;
  }

  public static VideoDownloadTask fromVideo(Video video, int quality) {
    VideoDownloadTask task = new VideoDownloadTask();
    task.setId(video.getId());
    task.setName(video.getTitle());
    task.setQuality(quality);
    task.putExtraString("source", video.getSource());
    task.putExtraString("extra", video.getExtra());
    // Type 2 marks a video, and toMusic depends on this to copy source and extra.
    task.setType(2);
    return task;
  }

  public static VideoDownloadTask fromVideoDefault(Video video) {
    // Uses quality 0, which MusicQuality.fromOrdinal later maps to its first constant.
    return fromVideo(video, 0);
  }
}
