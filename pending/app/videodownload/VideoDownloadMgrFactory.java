/*
 * Keeps one manager built at class load, and every getInstance call asks it to load its stored
 * tasks.
 */
package app.videodownload;

public class VideoDownloadMgrFactory {

  private static final VideoDownloadMgr instance = new VideoDownloadMgrImpl();


  public static VideoDownloadMgr getInstance() {
    instance.loadTasks();
    return instance;
  }
}
