/*
 * Mutable record of one video download: its content id, name, type, quality, state, byte sizes and
 * a string-keyed extras map. DownloadTaskConverter builds it from a cursor row or a Video.
 * VideoDownloadMgrImpl then updates its proxy task id, state and sizes as download callbacks
 * arrive.
 */
package app.videodownload;

import cn.zenrevik.mod.download.DownloadState;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:视频下载任务
 */
public class VideoDownloadTask {

  /**
   * Holds 0 until VideoDownloadMgrImpl.startTask stores the id returned by startDownload.
   */
  private int taskId;// 任务ID，下载模块分配的ID

  /**
   * Becomes Music.rid in DownloadTaskConverter.toMusic.
   */
  private long id;

  private String name;

  private int type; // 1 为 MV，2 为视频

  /**
   * Treated as a MusicQuality ordinal: it is passed to fromOrdinal and compared against FLUENT's
   * ordinal.
   */
  private int quality;

  /**
   * Null until setState or setStateCode is called, so a task built by fromVideo has no state yet.
   */
  private DownloadState state;

  private int totalSize;

  private int currentSize;

  /**
   * Values can be any type. Ones restored from JSON may not be Strings, and getExtraString returns
   * null for those.
   */
  private Map<String, Object> extra = new HashMap<>();

  /**
   * Only code in this package or subclasses can create tasks, as DownloadTaskConverter does.
   */
  protected VideoDownloadTask() {
  }

  /**
   * Returns null both for a missing key and for a non-String value. For example, a number restored
   * by fromCursor gives null here.
   */
  public String getExtraString(String key) {
    Object value = extra.get(key);
    if (value instanceof String) {
      return (String) value;
    }
    return null;
  }

  public int getCurrentSize() {
    return currentSize;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getQuality() {
    return quality;
  }

  public DownloadState getState() {
    return state;
  }

  public int getTaskId() {
    return taskId;
  }

  public int getTotalSize() {
    return totalSize;
  }

  public int getType() {
    return type;
  }

  public void putExtra(String key, Object value) {
    extra.put(key, value);
  }

  public void putExtraString(String key, String value) {
    extra.put(key, value);
  }

  public void setCurrentSize(int currentSize) {
    this.currentSize = currentSize;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setQuality(int quality) {
    this.quality = quality;
  }

  /**
   * Used when a task is read from a cursor, turning the stored code back into a DownloadState.
   */
  public void setStateCode(int code) {
    state = DownloadState.fromCode(code);
  }

  public void setState(DownloadState state) {
    this.state = state;
  }

  public void setTaskId(int taskId) {
    this.taskId = taskId;
  }

  public void setTotalSize(int totalSize) {
    this.totalSize = totalSize;
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public String toString() {
    // Used in startTask's log line. It prints every field, including the extras map.
    return "VideoDownloadTask{" +
        "taskId=" + taskId +
        ", id=" + id +
        ", name='" + name + '\'' +
        ", type=" + type +
        ", quality=" + quality +
        ", state=" + state +
        ", totalSize=" + totalSize +
        ", currentSize=" + currentSize +
        ", extra=" + extra +
        '}';
  }

}
