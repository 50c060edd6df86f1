/*
 * Queues video downloads and runs them one at a time through the app's download proxy. loadTasks
 * fills the in-memory lists from the task store. startNextTask hands the first Waiting task to
 * startTask, which starts the proxy download with downloadDelegate as its callback and records it
 * as currentTask. The delegate's callbacks copy state and sizes into currentTask and save it
 * through taskStore. When a download finishes, the callback frees the slot and calls startNextTask
 * again. getDownloadUrl works apart from this queue and only resolves a URL for one task.
 */
package app.videodownload;

import cache.CacheTask;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import logging.Logger2;
import resolver.UrlResolver;
import app.videodownload2.VideoDownloadDao;
import app.videodownload2.VideoDownloadDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadMgrImpl implements VideoDownloadMgr {

  /**
   * In this class only loadTasks adds to this list, and it adds the store's finished tasks.
   */
  private List<VideoDownloadTask> allTasks = new ArrayList<>();

  /**
   * Holds the store's unfinished tasks. startNextTask picks from it by each task's state rather
   * than by whether the task is in the list.
   */
  private List<VideoDownloadTask> waitingTasks = new ArrayList<>();

  /**
   * The task whose proxy id the delegate callbacks compare against. startTask sets it, and it
   * stays set after that download finishes.
   */
  private VideoDownloadTask currentTask;

  /**
   * Counts downloads that have started but are not yet reported finished. startNextTask starts a
   * task only while this is below 1.
   */
  private int runningCount = 0;

  private VideoDownloadDao taskStore = new VideoDownloadDaoImpl();

  /**
   * Volatile, so a true value set on one thread is seen by other threads that call loadTasks.
   */
  private volatile boolean loaded = false;

  @Override
  public void loadTasks() {
    // The factory calls this on every getInstance, so this flag makes the store load only on the
    // first call.
    if (!loaded) {
      waitingTasks.addAll(taskStore.getUnfinishedTasks());
      allTasks.addAll(taskStore.getFinishedTasks());
      loaded = true;
    }
  }

  /**
   * Returns null for a null task, or when the resolved URL fails FileUtils.isFileValid.
   */
  public String getDownloadUrl(VideoDownloadTask task) {
    if (task == null) {
      return null;
    }
    UrlResolver resolver = new UrlResolver();
    CacheTask cacheTask = new CacheTask();
    // Type 1 resolves as DOWNMV and any other type resolves as VIDEO, so a task built by fromVideo
    // (type 2) resolves as VIDEO.
    cacheTask.downType = task.getType() == 1 ? DownloadProxy.DownType.DOWNMV : DownloadProxy.DownType.VIDEO;
    cacheTask.music = DownloadTaskConverter.toMusic(task);
    // Quality collapses to two levels: any ordinal above FLUENT's becomes HIGHQUALITY, and the
    // rest stay FLUENT.
    cacheTask.quality =
        task.getQuality() > MusicQuality.FLUENT.ordinal() ? MusicQuality.HIGHQUALITY : MusicQuality.FLUENT;
    String url = resolver.resolve(cacheTask);
    if (FileUtils.isFileValid(url)) {
      return url;
    }
    return null;
  }

  private void startTask(VideoDownloadTask innerTask) {
    // Counted before the proxy call, and onDownloadFinish decrements it. While it stays at 1, no
    // second task can start.
    runningCount++;
    Logger2.log("VideoDownloadMgrImp", "startInnerTask " + innerTask);
    // Always requested as VIDEO, unlike getDownloadUrl. The int quality is turned back into a
    // MusicQuality by ordinal. The returned id is what later callbacks carry as taskId.
    int taskId = MainService.getDownloadProxy()
        .startDownload(DownloadTaskConverter.toMusic(innerTask), DownloadProxy.DownType.VIDEO,
            MusicQuality.fromOrdinal(innerTask.getQuality()), downloadDelegate, null);
    // currentTask and its taskId are set only after startDownload returns, and every delegate
    // callback matches its taskId against these values.
    currentTask = innerTask;
    innerTask.setTaskId(taskId);
    // Preparing lasts until onDownloadStart sets the state to Downloading.
    currentTask.setState(DownloadState.Preparing);
    this.onTaskUpdated(currentTask);
  }

  private void onTaskUpdated(VideoDownloadTask task) {

  }

  private void startNextTask() {
    Logger2.log("VideoDownloadMgrImp", "开始下一个任务");
    // With a slot already taken this returns, and the next try happens when onDownloadFinish calls
    // this again.
    if (runningCount >= 1) {
      Logger2.log("VideoDownloadMgrImp", "已有正在下载的任务，等待");
      return;
    }
    // Scans in list order and starts only the first task whose state is Waiting. Tasks in any
    // other state are passed over.
    for (VideoDownloadTask innerTask : waitingTasks) {
      if (innerTask.getState() == DownloadState.Waiting) {
        this.startTask(innerTask);
        break;
      }
    }
  }

  protected VideoDownloadTask getCurrentTask() {
    return currentTask;
  }

  /**
   * Each callback acts only when its taskId equals currentTask's taskId, and then persists the
   * task with taskStore.updateTask.
   */
  private DownloadDelegate downloadDelegate = new DownloadDelegate() {

    @Override
    public void DownloadDelegate_Progress(int taskId, int id, int totalLenght, int currSize,
        float speed) {
      Logger2.log("VideoDownloadMgrImp",
          "DownloadDelegate_Progress: " + taskId + " type: " + id + " current: " + currSize
              + " totalLen: " + totalLenght);
      VideoDownloadTask task = getCurrentTask();
      // Progress reports for any other proxy task id are ignored.
      if (task.getTaskId() == taskId) {
        task.setTotalSize(totalLenght);
        task.setCurrentSize(currSize);
        taskStore.updateTask(task);
      }
    }

    @Override
    public void onDownloadFinish(int taskId, int id,
        DownloadDelegate.ErrorCode err, String savePath, int bitrate, ErrorExtraInfo extraInfo) {
      Logger2.log("VideoDownloadMgrImp",
          "DownloadDelegate_Finish: " + taskId + " type: " + id + " err: " + err + " savePath: "
              + savePath);
      VideoDownloadTask task = getCurrentTask();
      // A null currentTask or a different task id skips the whole block, so the running count is
      // not changed.
      if (task != null && task.getTaskId() == taskId) {
        if (err == DownloadDelegate.ErrorCode.SUCCESS) {
          task.setState(DownloadState.Finished);
        } else {
          task.setState(DownloadState.Failed);
        }
        taskStore.updateTask(task);
        // Both success and failure free the slot and move on to the next Waiting task. A failed
        // task is marked Failed and is not retried here.
        runningCount--;
        startNextTask();
      }
    }

    @Override
    public void onDownloadStart(int taskId, int id, String url,
        String tempPath, int total, int downloaded, int bitrate,
        DownloadDelegate.DataSrc srcType, long antiStealingTime, long connectTime) {
      Logger2.log("VideoDownloadMgrImp",
          "DownloadDelegate_Start: " + taskId + " type: " + id + " url: " + url + " tempPath: "
              + tempPath);
      VideoDownloadTask task = getCurrentTask();
      // When the ids match, the total and already-downloaded sizes reported at start overwrite the
      // task's stored sizes.
      if (task.getTaskId() == taskId) {
        task.setState(DownloadState.Downloading);
        task.setTotalSize(total);
        task.setCurrentSize(downloaded);
        taskStore.updateTask(task);
      }
    }

  };
}
