/*
 * Reads finished and unfinished video download tasks and updates one task's sizes and state.
 */
package app.videodownload2;

import java.util.List;

import app.videodownload.VideoDownloadTask;

public interface VideoDownloadDao {
	List<VideoDownloadTask> getFinishedTasks();

	List<VideoDownloadTask> getUnfinishedTasks();

	int updateTask(VideoDownloadTask task);
}
