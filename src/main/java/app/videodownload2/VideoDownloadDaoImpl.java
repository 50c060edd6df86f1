/*
 * Keeps video download tasks in the video_download table of the music database. The two queries
 * split rows by whether state equals the ordinal of DownloadState.Finished, turning each row into
 * a task with DownloadTaskConverter. updateTask writes a task's sizes and state ordinal back to
 * the row matching its id and type. Each method opens the writable database itself. When opening
 * fails, the queries return an empty list and the update returns -1.
 */
package app.videodownload2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.mod.download.DownloadState;

import java.util.ArrayList;
import java.util.List;

import app.database.MusicDatabase;
import logging.Logger2;
import app.videodownload.DownloadTaskConverter;
import app.videodownload.VideoDownloadTask;

public class VideoDownloadDaoImpl implements VideoDownloadDao {
	private static final String TABLE_NAME = "video_download";
	private static final String LOG_TAG = "VideoDownloadDb";

	@Override
	public List<VideoDownloadTask> getFinishedTasks() {
		List<VideoDownloadTask> videoDownloadTaskList = new ArrayList<VideoDownloadTask>();
		SQLiteDatabase db = openDatabase();
		if (db == null) {
			return videoDownloadTaskList;
		} else {
			// State is stored as the enum ordinal and compared as text, so reordering
			// DownloadState would change which rows match.
			Cursor cursor = db.query(TABLE_NAME, null, " state == ?", new String[] { String.valueOf(DownloadState.Finished.ordinal()) }, null, null, null);
			// A null cursor yields an empty list; otherwise every row is converted before the
			// cursor is closed.
			while (cursor != null && cursor.moveToNext()) {
				VideoDownloadTask requesterTaskInfo = DownloadTaskConverter.fromCursor(cursor);
				videoDownloadTaskList.add(requesterTaskInfo);
			}
			if (cursor != null) {
				cursor.close();
			}
			return videoDownloadTaskList;
		}
	}

	@Override
	public List<VideoDownloadTask> getUnfinishedTasks() {
		List<VideoDownloadTask> videoDownloadTaskList = new ArrayList<VideoDownloadTask>();
		SQLiteDatabase db = openDatabase();
		if (db == null) {
			return videoDownloadTaskList;
		} else {
			Cursor cursor = db.query(TABLE_NAME, null, " state != ?", new String[] { String.valueOf(DownloadState.Finished.ordinal()) }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				VideoDownloadTask requesterTaskInfo = DownloadTaskConverter.fromCursor(cursor);
				videoDownloadTaskList.add(requesterTaskInfo);
			}
			if (cursor != null) {
				cursor.close();
			}
			return videoDownloadTaskList;
		}
	}

	@Override
	public int updateTask(VideoDownloadTask task) {
		SQLiteDatabase db = openDatabase();
		if (db == null) {
			// -1 tells a database that could not be opened apart from an update touching no rows,
			// which returns 0.
			return -1;
		}
		// Rows match on both id and type, so the same id under another type is a different row.
		String where = "id = ? and type = ?";
		String id = String.valueOf(task.getId());
		String type = String.valueOf(task.getType());
		String[] args = new String[] { id, type };
		ContentValues values = new ContentValues();
		values.put("totalSize", task.getTotalSize());
		values.put("currentSize", task.getCurrentSize());
		values.put("state", task.getState().ordinal());
		return db.update(TABLE_NAME, values, where, args);
	}

	private SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		try {
			// Any Throwable while opening is logged and becomes a null result, which each caller
			// checks.
			db = MusicDatabase.getInstance().getWritableDatabase();
		} catch (Throwable e) {
			Logger2.error(LOG_TAG, "getWritableDatabase error", e);
		}
		return db;
	}
}
