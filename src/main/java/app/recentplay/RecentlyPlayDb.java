/*
 * Stores per-user recently played history in four SQLite tables of the shared MusicDatabase: one
 * for single audio items, one for composite items (song lists, albums, radio), one for books and
 * one for videos. Each add method deletes any row with the same key and uid and then inserts a
 * fresh row with synced=0, so playing an item again moves it to the top of the ts DESC order. The
 * progress updates rewrite a row in place and also reset synced to 0. Reads filter by uid and
 * return rows newest first; the merged readers put the logged-in user's rows ahead of guest rows
 * and drop ids already seen. Every public method is synchronized on the single instance, and
 * openDatabase returns null so each operation logs and skips when the database is unavailable.
 */
package app.recentplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType;
import logging.Logger2;
import app.database.MusicDatabase;
import app.user.UserInfoHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 最近播放数据库操作类。
 * <p>
 * 管理四张表的增删改查：
 * <ul>
 *   <li>音频（SONG / EVBEVIK）→ kw_recently_play_music</li>
 *   <li>合集（PLAYLIST / ALBUM / RADIOBAR）→ kw_recently_play</li>
 *   <li>书籍（BOOK）→ kw_recently_play_recent_book（独立表）</li>
 *   <li>MV（VIDEO）→ kw_recently_play_mv（独立表）</li>
 * </ul>
 */
public class RecentlyPlayDb {

    /**
     * Tag passed with each Logger2 call in this class.
     */
    private static final String TAG = "RecentlyPlayDb";

    /** 单例实例 */
    private static volatile RecentlyPlayDb instance;

    /**
     * Private, so getInstance is the only way to get an instance; the class has no instance
     * fields, so the singleton mainly gives every synchronized method the same lock object.
     */
    private RecentlyPlayDb() {
    }

    /**
     * 获取单例实例
     *
     * @return RecentlyPlayDb 实例
     */
    public static RecentlyPlayDb getInstance() {
        // Double-checked locking: the outer check skips the class lock once the instance exists,
        // the inner check stops two threads that both saw null from building two instances, and
        // the volatile field makes the fully constructed object visible to threads that never take
        // the lock.
        if (instance == null) {
            synchronized (RecentlyPlayDb.class) {
                if (instance == null) {
                    instance = new RecentlyPlayDb();
                }
            }
        }
        return instance;
    }


    /**
     * 获取当前登录用户的 UID，未登录返回空字符串。
     *
     * @return 当前用户 UID，未登录返回空字符串
     */
    private String getCurrentUid() {
        // A real uid is used only when isLoginPending() is true and getUserInfo() is non-null;
        // otherwise the empty string is returned, and the merged readers and trimByLimit treat
        // rows with that uid as the guest bucket.
        if (UserInfoHelper.isLoginPending() && UserInfoHelper.getUserInfo() != null) {
            return String.valueOf(UserInfoHelper.getUserInfo().getUid());
        }
        return "";
    }


    /**
     * 从业务对象取最近播放时间戳，无法识别的对象返回 0。
     *
     * @return 业务对象中记录的时间戳（毫秒）
     */
    private long getTimestamp(Object object) {
        // Each recognized class keeps its play time in a different field, and readComposite writes
        // the stored ts back into that same field, so the two methods must stay in step; any other
        // object yields 0.
        if (object instanceof SongListInfo) {
            return ((SongListInfo) object).recentPlayTime;
        } else if (object instanceof AlbumInfo) {
            // For albums the duration field carries the play timestamp in both directions: here it
            // becomes ts, and readComposite sets album.duration from ts.
            return ((AlbumInfo) object).duration;
        } else if (object instanceof RadioInfo) {
            return ((RadioInfo) object).timestamp;
        }
        return 0;
    }

    /**
     * 业务对象是否允许写入最近播放库（rid 为 0 时用于判断），由 RecentlyPlayType 决定。
     */
    private static boolean isRecordable(Object object) {
        // Consulted only when getRid returns 0, so an object with a zero id is written only if
        // this RecentlyPlayType check passes.
        return RecentlyPlayType.isSongListKind87(object);
    }

    /**
     * 从业务对象提取 rid
     */
    private long getRid(Object object) {
        // The id read here becomes the rid column and is also the dedup key in
        // getCompositeListMerged, so it has to match what readComposite rebuilds from a row.
        if (object instanceof SongListInfo) {
            return ((SongListInfo) object).getId();
        } else if (object instanceof AlbumInfo) {
            return ((AlbumInfo) object).getId();
        } else if (object instanceof RadioInfo) {
            // Radio items use getType() as their rid; readComposite restores it with setType((int)
            // rid), so a radio rid round-trips only if it fits in an int.
            return ((RadioInfo) object).getType();
        }
        return 0;
    }


    /**
     * 插入合集记录（PLAYLIST / ALBUM / RADIOBAR）到当前登录用户。
     * 先按 type + rid 删除旧记录再插入新记录，去重。
     * <p>
     * 写入时 synced 固化为 0（待上报）。
     *
     * @param object 业务对象（SongListInfo / AlbumInfo / RadioInfo）
     * @param type   最近播放类型
     */
    public synchronized void addComposite(Object object, RecentlyPlayType type) {
        // The uid is resolved once and passed down, so the delete and the insert in
        // addCompositeForUid both use the same user even if the login state changes during the
        // call.
        addCompositeForUid(object, type, getCurrentUid());
    }

    /**
     * 插入合集记录（PLAYLIST / ALBUM / RADIOBAR）到指定 UID。
     *
     * @param object 业务对象（SongListInfo / AlbumInfo / RadioInfo）
     * @param type   最近播放类型
     * @param uid    归属用户 UID
     */
    public synchronized void addCompositeForUid(Object object, RecentlyPlayType type, String uid) {
        // A null object returns before any database access or logging.
        if (object == null) {
            return;
        }
        long rid = getRid(object);
        // A zero rid passes only when isRecordable agrees. For example, a SongListInfo whose
        // getId() is 0 is stored with rid 0 if that check passes, and it then replaces any other
        // rid-0 row of the same type and uid.
        if (rid == 0 && !isRecordable(object)) {
            return;
        }

        // openDatabase has already logged when it returns null, so the early return adds no second
        // message.
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        // Because the old row is deleted rather than updated, a replay always yields a new row
        // with a new _id and the ts taken from the object, which is what moves the item to the top
        // of ts DESC queries.
        try {
            // 先删除同 type + rid + uid 的旧记录（去重）
            db.delete("kw_recently_play",
                    "type=? AND rid=? AND uid=?",
                    new String[]{type.getCode(), String.valueOf(rid), uid});

            // 插入新记录
            ContentValues values = buildCompositeValues(object, type, uid);
            // 写入时一律 synced=0
            values.put("synced", 0);
            // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so that
            // case is only logged; thrown errors are caught below, and nothing reaches the caller.
            long id = db.insert("kw_recently_play", null, values);
            if (id == -1) {
                Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertComposite-插入失败"
                        + "-type=" + type.getCode() + ", rid=" + rid);
            }
        } catch (SQLiteFullException e) {
            // 磁盘已满，只记录日志
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertComposite-磁盘已满"
                    + "-type=" + type.getCode() + ", rid=" + rid + ": " + e.getMessage());
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertComposite-异常"
                    + "-type=" + type.getCode() + ", rid=" + rid + ": " + e.getMessage());
        }
    }


    /**
     * 插入音频记录（SONG / EVBEVIK）到当前登录用户。
     * 先按 type + rid 删除旧记录再插入新记录，去重。
     * <p>
     * 写入时 synced 固化为 0（待上报）。
     *
     * @param music 音频实体
     * @param type  最近播放类型
     */
    public synchronized void addMusic(Music music, RecentlyPlayType type) {
        addMusicForUid(music, type, getCurrentUid());
    }

    /**
     * 插入音频记录（SONG / EVBEVIK）到指定 UID。
     *
     * @param music 音频实体
     * @param type  最近播放类型
     * @param uid   归属用户 UID
     */
    public synchronized void addMusicForUid(Music music, RecentlyPlayType type, String uid) {
        // Audio rows need a positive rid; a null Music or a rid of zero or less returns without
        // database access, and unlike addCompositeForUid there is no zero-rid exception.
        if (music == null || music.rid <= 0) {
            return;
        }

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        try {
            // 先删除同 type + rid + uid 的旧记录（去重）
            db.delete("kw_recently_play_music",
                    "type=? AND rid=? AND uid=?",
                    new String[]{type.getCode(), String.valueOf(music.rid), uid});

            // 插入新记录
            ContentValues values = buildMusicValues(music, type, uid);
            // 写入时一律 synced=0
            values.put("synced", 0);
            // The row's ts is music.recentlyPlayTs, or the current time when that is not positive
            // (see buildMusicValues), so a play with no timestamp lands at the top of ts DESC
            // lists.
            long id = db.insert("kw_recently_play_music", null, values);
            if (id == -1) {
                Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertMusic-插入失败"
                        + "-type=" + type.getCode() + ", rid=" + music.rid
                        + ", name=" + music.name);
            }
        } catch (SQLiteFullException e) {
            // 磁盘已满，只记录日志
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertMusic-磁盘已满"
                    + "-type=" + type.getCode() + ", rid=" + music.rid
                    + ", name=" + music.name + ": " + e.getMessage());
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertMusic-异常"
                    + "-type=" + type.getCode() + ", rid=" + music.rid
                    + ": " + e.getMessage());
        }
    }

    /**
     * 批量插入音频记录（单次事务）。
     * <p>
     * 内部使用 beginTransaction + setTransactionSuccessful，整批数据单次提交。
     *
     * @param musics 音频实体列表
     * @param type   最近播放类型
     * @param uid    归属用户 UID
     */
    public synchronized void addMusicBatch(List<Music> musics, RecentlyPlayType type, String uid) {
        // A null or empty list returns before any transaction is begun.
        if (musics == null || musics.isEmpty()) {
            return;
        }

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        // These counts only feed the warning after the loop; failCount includes both skipped
        // elements and inserts that returned -1.
        int successCount = 0;
        int failCount = 0;
        // Every delete and insert of the batch runs inside this one transaction and is committed
        // at endTransaction only if setTransactionSuccessful was reached first.
        db.beginTransaction();
        try {
            for (Music music : musics) {
                // Invalid elements are counted and skipped rather than thrown, so they neither
                // stop nor roll back the rest. For example, a list of 5 with one null and one rid
                // 0 inserts at most 3 rows.
                if (music == null || music.rid <= 0) {
                    failCount++;
                    continue;
                }

                // 先删除同 type + rid + uid 的旧记录（去重）
                db.delete("kw_recently_play_music",
                        "type=? AND rid=? AND uid=?",
                        new String[]{type.getCode(), String.valueOf(music.rid), uid});

                // 插入新记录
                ContentValues values = buildMusicValues(music, type, uid);
                values.put("synced", 0);
                // Duplicates inside one list are resolved by the delete just above: if a rid
                // appears twice, the later element replaces the row that the earlier one inserted
                // in the same transaction.
                long id = db.insert("kw_recently_play_music", null, values);
                if (id != -1) {
                    successCount++;
                } else {
                    failCount++;
                }
            }
            // Marked successful even when some inserts returned -1, so a partial batch is kept;
            // only a thrown exception prevents the commit.
            db.setTransactionSuccessful();
            if (failCount > 0) {
                Logger2.warn(TAG, "[RecentPlay]-RecentlyPlayDb-insertMusicBatch-批量插入音乐"
                        + "-type=" + type.getCode() + ", 总数=" + musics.size()
                        + ", 成功=" + successCount + ", 失败=" + failCount);
            }
        } catch (Exception e) {
            // A thrown statement skips setTransactionSuccessful, so endTransaction in the finally
            // block rolls back the whole batch, including its deletes; the caller gets no
            // exception, only this log line.
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertMusicBatch-批量插入失败: "
                    + e.getMessage());
        } finally {
            // endTransaction is guarded on its own so that a failure while committing or rolling
            // back is logged instead of escaping the finally block.
            try {
                db.endTransaction();
            } catch (Exception e) {
                Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-endTransaction-异常: " + e.getMessage());
            }
        }
    }

    /**
     * 插入书籍记录（BOOK）到当前登录用户。
     * 先按 bookId 删除旧记录再插入新记录，去重。
     * <p>
     * 写入时 synced 保持 0（待上报）。
     *
     * @param book 书籍实体
     */
    public synchronized void addRecentBook(RecentBean book) {
        addRecentBookForUid(book, getCurrentUid());
    }

    /**
     * 插入书籍记录（BOOK）到指定 UID。
     *
     * @param book 书籍实体
     * @param uid  归属用户 UID
     */
    public synchronized void addRecentBookForUid(RecentBean book, String uid) {
        // Books are keyed by bookId and uid only. The chapter is not part of the key, so recording
        // a new chapter of the same book replaces the earlier row. A null book or a non-positive
        // bookId returns without database access.
        if (book == null || book.bookId <= 0) {
            return;
        }

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        try {
            // 先删除同 bookId + uid 的旧记录（去重）
            db.delete("kw_recently_play_recent_book",
                    "bookId=? AND uid=?",
                    new String[]{String.valueOf(book.bookId), uid});

            // 插入新记录
            ContentValues values = buildRecentBookValues(book, uid);
            // 写入时一律 synced=0
            values.put("synced", 0);
            // The row's ts is book.recentlyPlayTs, or the current time when that is not positive
            // (see buildRecentBookValues).
            long id = db.insert("kw_recently_play_recent_book", null, values);
            if (id == -1) {
                Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertRecentBook-插入失败"
                        + "-bookId=" + book.bookId
                        + ", name=" + book.bookName);
            }
        } catch (SQLiteFullException e) {
            // 磁盘已满，只记录日志
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertRecentBook-磁盘已满"
                    + "-bookId=" + book.bookId
                    + ", name=" + book.bookName + ": " + e.getMessage());
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertRecentBook-异常"
                    + "-bookId=" + book.bookId + ": " + e.getMessage());
        }
    }

    /**
     * 批量插入书籍记录（单次事务）。
     * <p>
     * 内部使用 beginTransaction + setTransactionSuccessful，整批数据单次提交。
     *
     * @param books 书籍实体列表
     * @param uid   归属用户 UID
     */
    public synchronized void addRecentBookBatch(List<RecentBean> books, String uid) {
        if (books == null || books.isEmpty()) {
            return;
        }

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        int successCount = 0;
        int failCount = 0;
        // Same transaction scheme as addMusicBatch: one commit for the whole list, invalid
        // elements and failed inserts counted, and a rollback of everything if a statement throws.
        db.beginTransaction();
        try {
            for (RecentBean book : books) {
                if (book == null || book.bookId <= 0) {
                    failCount++;
                    continue;
                }

                // 先删除同 bookId + uid 的旧记录（去重）
                db.delete("kw_recently_play_recent_book",
                        "bookId=? AND uid=?",
                        new String[]{String.valueOf(book.bookId), uid});

                // 插入新记录
                ContentValues values = buildRecentBookValues(book, uid);
                values.put("synced", 0);
                long id = db.insert("kw_recently_play_recent_book", null, values);
                if (id != -1) {
                    successCount++;
                } else {
                    failCount++;
                }
            }
            db.setTransactionSuccessful();
            if (failCount > 0) {
                Logger2.warn(TAG, "[RecentPlay]-RecentlyPlayDb-insertRecentBookBatch-批量插入书籍"
                        + "-总数=" + books.size()
                        + ", 成功=" + successCount + ", 失败=" + failCount);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertRecentBookBatch-批量插入失败: "
                    + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-endTransaction-异常: " + e.getMessage());
            }
        }
    }

    /**
     * 插入 MV 记录（VIDEO）到当前登录用户。
     * 先按 vid 删除旧记录再插入新记录，去重。
     * <p>
     * 写入时 synced 保持 0（待上报）。
     *
     * @param video MV 实体
     */
    public synchronized void addVideo(Video video) {
        addVideoForUid(video, getCurrentUid());
    }

    /**
     * 插入 MV 记录（VIDEO）到指定 UID。
     *
     * @param video MV 实体
     * @param uid   归属用户 UID
     */
    public synchronized void addVideoForUid(Video video, String uid) {
        // Videos are keyed by getId(), which is stored in the vid column; a null video or an id of
        // zero or less returns without database access.
        if (video == null || video.getId() <= 0) {
            return;
        }

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        try {
            // 先删除同 vid + uid 的旧记录（去重）
            db.delete("kw_recently_play_mv",
                    "vid=? AND uid=?",
                    new String[]{String.valueOf(video.getId()), uid});

            // 插入新记录
            ContentValues values = buildVideoValues(video, uid);
            // 写入时一律 synced=0
            values.put("synced", 0);
            // After the delete above, this insert leaves a single row for this vid and uid, with
            // ts taken from video.recentlyPlayTs or the current time.
            long id = db.insert("kw_recently_play_mv", null, values);
            if (id == -1) {
                Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertVideo-插入失败"
                        + "-vid=" + video.getId()
                        + ", title=" + video.getTitle());
            }
        } catch (SQLiteFullException e) {
            // 磁盘已满，只记录日志
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertVideo-磁盘已满"
                    + "-vid=" + video.getId()
                    + ", title=" + video.getTitle() + ": " + e.getMessage());
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-insertVideo-异常"
                    + "-vid=" + video.getId() + ": " + e.getMessage());
        }
    }


    /**
     * 按类型查询当前登录用户的合集列表，按时间降序排列。
     *
     * @param type  最近播放类型
     * @param limit 最大返回条目数
     * @return 对象列表（类型取决于 type）
     */
    public synchronized List<Object> getCompositeList(RecentlyPlayType type, int limit) {
        // The result is never null: it is empty when the database is unavailable, and it holds the
        // rows read so far if the cursor fails partway.
        List<Object> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads only the current uid's rows; when nobody is logged in that is the guest
            // bucket, and guest rows are never mixed in the way getCompositeListMerged mixes them.
            String uid = getCurrentUid();
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return result;
            }
            // The limit goes to SQLite as a string, so with ts DESC a limit of 20 yields the 20
            // newest rows of this type for the uid; all columns are read because readComposite
            // needs several of them.
            cursor = db.query(
                    "kw_recently_play",
                    null, // 全部列
                    "type=? AND uid=?",
                    new String[]{type.getCode(), uid},
                    null, null,
                    "ts DESC",
                    String.valueOf(limit));

            // readComposite returns null for types other than PLAYLIST, ALBUM and RADIOBAR, so
            // calling this with, say, SONG gives an empty list even if rows with that type code
            // exist.
            while (cursor.moveToNext()) {
                Object obj = readComposite(cursor, type);
                if (obj != null) {
                    result.add(obj);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-getCompositeList-查询失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 按类型查询当前登录用户的音频记录列表，按时间降序排列。
     *
     * @param type     最近播放类型（SONG / EVBEVIK）
     * @param limit    最大返回条目数
     * @return Music 列表
     */
    public synchronized List<Music> getMusicList(RecentlyPlayType type, int limit) {
        List<Music> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String uid = getCurrentUid();
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return result;
            }
            // Same shape as getCompositeList but on the audio table, where the type code separates
            // SONG rows from EVBEVIK rows.
            cursor = db.query(
                    "kw_recently_play_music",
                    null, // 全部列
                    "type=? AND uid=?",
                    new String[]{type.getCode(), uid},
                    null, null,
                    "ts DESC",
                    String.valueOf(limit));

            while (cursor.moveToNext()) {
                // readMusic never returns null, so each row read becomes one Music.
                result.add(readMusic(cursor));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-getMusicList-查询失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 查询当前登录用户的书籍记录列表，按时间降序排列。
     *
     * @param limit 最大返回条目数
     * @return 书籍列表
     */
    public synchronized List<RecentBean> getRecentBookList(int limit) {
        List<RecentBean> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String uid = getCurrentUid();
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return result;
            }
            // The book table is filtered on uid alone, with no type condition, newest ts first.
            cursor = db.query(
                    "kw_recently_play_recent_book",
                    null, // 全部列
                    "uid=?",
                    new String[]{uid},
                    null, null,
                    "ts DESC",
                    String.valueOf(limit));

            while (cursor.moveToNext()) {
                result.add(readRecentBook(cursor));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-getRecentBookList-查询失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 查询当前登录用户的 MV 列表，按时间降序排列。
     *
     * @param limit    最大返回条目数
     * @return Video 列表
     */
    public synchronized List<Video> getVideoList(int limit) {
        List<Video> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String uid = getCurrentUid();
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return result;
            }
            cursor = db.query(
                    "kw_recently_play_mv",
                    null, // 全部列
                    "uid=?",
                    new String[]{uid},
                    null, null,
                    "ts DESC",
                    String.valueOf(limit));

            // readVideo builds a Video from every row; no row is skipped.
            while (cursor.moveToNext()) {
                result.add(readVideo(cursor));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-getVideoList-查询失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 查询指定 bookId 的最近一条听书记录（用于断点恢复）。
     * <p>
     * 从 kw_recently_play_music 中查询 isStar=1 的记录，按时间戳降序取最新一条。
     *
     * @param bookId 书籍 ID
     * @param uid    归属用户 UID
     * @return 书籍记录，未找到或查询失败返回 null
     */
    public synchronized RecentBean queryBookProgress(long bookId, String uid) {
        // A non-positive bookId returns null at once. Null is also returned when nothing matches
        // or the query throws, so callers cannot tell those cases apart.
        if (bookId <= 0) return null;

        RecentBean book = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            if (db == null) return null;

            // 只取最近一条 isStar=1 的记录
            cursor = db.query(
                    "kw_recently_play_music",
                    new String[]{
                            "name",
                            "progress",
                            "duration",
                            "rid",
                            "ts"
                    },
                    "bookId=? AND uid=? AND isStar=1",
                    new String[]{String.valueOf(bookId), uid},
                    null, null,
                    "ts DESC",
                    "1");

            // Only five columns are requested, so getColumnIndex finds each of them; the bean's
            // other fields, bookId included, keep the defaults of a new RecentBean.
            if (cursor != null && cursor.moveToFirst()) {
                RecentBean bean = new RecentBean();
                // Columns are mapped across tables: the audio row's name becomes chapterName and
                // its rid becomes chapterId, so the bean describes the newest starred audio row
                // that carries this bookId.
                bean.chapterName = cursor.getString(cursor.getColumnIndex("name"));
                bean.progress = cursor.getInt(cursor.getColumnIndex("progress"));
                bean.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                bean.chapterId = cursor.getLong(cursor.getColumnIndex("rid"));
                bean.recentlyPlayTs = cursor.getLong(cursor.getColumnIndex("ts"));
                book = bean;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-queryBookProgress-查询失败"
                    + "-bookId=" + bookId + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return book;
    }


    /**
     * 更新长音频播放进度（不重新插入，仅更新进度、bookId 和时间戳）。
     * <p>
     * 仅更新指定用户 EVBEVIK 类型且 isStar=1 的记录，写入时 synced 固化为 0（待上报）。
     *
     * @param music 更新后的音频实体
     * @param uid   归属用户 UID
     */
    public synchronized void updateMusicProgress(Music music, String uid) {
        // Only progress, bookId, ts and synced change; every other column of the matched row keeps
        // what the last insert wrote.
        if (music == null || music.rid <= 0) return;

        ContentValues values = new ContentValues();
        values.put("progress", music.progress);
        values.put("bookId", music.bookId);
        // ts is the current time, not music.recentlyPlayTs, so every progress update counts as the
        // latest play of that row.
        values.put("ts", System.currentTimeMillis());
        values.put("synced", 0);

        SQLiteDatabase db = openDatabase();
        if (db == null) return;

        // There is no try/catch here, so exceptions from update reach the caller. Only EVBEVIK
        // rows with isStar=1 are touched. If none match, nothing is written and no row is
        // inserted. The fresh ts moves the row to the top of ts DESC lists.
        db.update("kw_recently_play_music",
                values,
                "type=? AND rid=? AND uid=? AND isStar=1",
                new String[]{RecentlyPlayType.EVBEVIK.getCode(), String.valueOf(music.rid), uid});
    }

    /**
     * 更新书籍播放进度（不重新插入，仅更新进度、章节和时间戳）。
     * <p>
     * 仅更新指定用户的记录，写入时 synced 固化为 0（待上报）。
     *
     * @param book 更新后的书籍实体
     * @param uid  归属用户 UID
     */
    public synchronized void updateBookProgress(RecentBean book, String uid) {
        // As in updateMusicProgress there is no try/catch, so SQLite exceptions from update reach
        // the caller, and a missing row is never created; book rows are inserted only by
        // addRecentBookForUid and addRecentBookBatch.
        if (book == null || book.bookId <= 0) return;

        ContentValues values = new ContentValues();
        values.put("progress", book.progress);
        values.put("duration", book.duration);
        values.put("chapterId", book.chapterId);
        // A null chapterName is stored as an empty string, as buildRecentBookValues does;
        // bookName, artist, img and the other columns keep their stored values.
        values.put("chapterName",
                book.chapterName != null ? book.chapterName : "");
        values.put("ts", System.currentTimeMillis());

        // 写入时一律 synced=0
        values.put("synced", 0);

        SQLiteDatabase db = openDatabase();
        if (db == null) return;

        // The count of updated rows is ignored, so a bookId with no row for this uid does nothing
        // and reports nothing.
        db.update("kw_recently_play_recent_book",
                values,
                "bookId=? AND uid=?",
                new String[]{String.valueOf(book.bookId), uid});
    }


    /**
     * 按类型查询指定用户的所有 rid 集合。
     * <p>
     * MV 查询 kw_recently_play_mv 表的 vid 字段，书籍查询 bookId 字段。
     *
     * @param type 最近播放类型
     * @param uid  用户 UID
     * @return rid（或 vid / bookId）集合
     */
    public synchronized Set<Long> getRidsByType(RecentlyPlayType type, String uid) {
        // An unmapped type yields no table, which gives an empty set without querying.
        String tableName = getTableName(type);
        if (tableName == null) {
            return new HashSet<>();
        }

        String idColumn;
        String selection;
        String[] selectionArgs;

        // The id column follows the table: vid for videos, bookId for books, rid otherwise, and
        // only the composite and audio tables get a type condition. getSyncedRidsByType,
        // markSyncedById and both delete methods make the same choice, so a new table needs all of
        // them changed together.
        if (tableName.equals("kw_recently_play_mv")) {
            // MV：按 vid 查询
            idColumn = "vid";
            selection = "uid=?";
            selectionArgs = new String[]{uid};
        } else if (tableName.equals("kw_recently_play_recent_book")) {
            // BOOK：按 bookId 查询
            idColumn = "bookId";
            selection = "uid=?";
            selectionArgs = new String[]{uid};
        } else {
            // 合集/音频：按 type + uid 查询
            idColumn = "rid";
            selection = "type=? AND uid=?";
            selectionArgs = new String[]{type.getCode(), uid};
        }

        // A HashSet keeps no order; for BOOK and VIDEO the type argument only selects the table.
        Set<Long> result = new HashSet<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return result;
            }
            // Only the id column is selected, so getLong(0) reads it; there is no ORDER BY or
            // limit, so every matching row of the user is scanned.
            cursor = db.query(
                    tableName,
                    new String[]{idColumn},
                    selection,
                    selectionArgs,
                    null, null, null);

            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-getRidsByType-查询失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 按类型查询指定用户已上报（synced=1）的 rid 集合。
     * <p>
     * 与 {@link #getRidsByType} 相同，但只取 synced=1 的记录。
     *
     * @param type 最近播放类型
     * @param uid  用户 UID
     * @return 已上报的 rid（或 vid / bookId）集合
     */
    public synchronized Set<Long> getSyncedRidsByType(RecentlyPlayType type, String uid) {
        // Same table and column choice as getRidsByType with synced=1 added; the ids still waiting
        // to be reported are those in getRidsByType's set but not in this one.
        String tableName = getTableName(type);
        if (tableName == null) {
            return new HashSet<>();
        }

        String idColumn;
        String selection;
        String[] selectionArgs;

        if (tableName.equals("kw_recently_play_mv")) {
            idColumn = "vid";
            selection = "uid=? AND synced=1";
            selectionArgs = new String[]{uid};
        } else if (tableName.equals("kw_recently_play_recent_book")) {
            idColumn = "bookId";
            selection = "uid=? AND synced=1";
            selectionArgs = new String[]{uid};
        } else {
            idColumn = "rid";
            selection = "type=? AND uid=? AND synced=1";
            selectionArgs = new String[]{type.getCode(), uid};
        }

        Set<Long> result = new HashSet<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return result;
            }
            cursor = db.query(
                    tableName,
                    new String[]{idColumn},
                    selection,
                    selectionArgs,
                    null, null, null);

            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            // 查询失败时返回已读到的部分（通常为空集）
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-getSyncedRidsByType-查询失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 按 id 标记已上报（synced=1）。
     * <p>
     * 仅更新指定用户的记录。
     *
     * @param table 目标表名
     * @param type  目标类型（仅合集/音频表使用，为空时跳过 type 条件）
     * @param rid   目标记录 id（合集/音频为 rid，MV 为 vid，书籍为 bookId）
     * @param uid   归属用户 UID
     */
    public synchronized void markSyncedById(String table, String type, long rid, String uid) {
        // MV 表按 vid 更新，书籍表按 bookId 更新，其他按 rid
        String idColumn = getIdColumn(table);

        // Composite / Music 有 type，Mv / RecentBook 按 id 即可
        boolean hasType = ("kw_recently_play_music".equals(table)
                || "kw_recently_play".equals(table))
                && type != null && !type.isEmpty();

        // idColumn and hasType are fixed before the database is opened; the id column name is
        // concatenated into the SQL, while the id, type and uid values are bound as arguments.
        String whereClause;
        String[] whereArgs;
        // With a null or empty type on the composite or music table, the type condition is
        // dropped. Every row with this rid for the uid is then marked, for example both a SONG and
        // a EVBEVIK row that share a rid.
        if (hasType) {
            whereClause = idColumn + "=? AND type=? AND uid=?";
            whereArgs = new String[]{String.valueOf(rid), type, uid};
        } else {
            whereClause = idColumn + "=? AND uid=?";
            whereArgs = new String[]{String.valueOf(rid), uid};
        }

        SQLiteDatabase db = openDatabase();
        if (db == null) return;

        try {
            // The ContentValues holds only synced=1, so no other column changes; a later add or
            // progress update sets synced back to 0.
            int rows = db.update(table,
                    buildSyncedValues(1),
                    whereClause,
                    whereArgs);
            // Zero rows means nothing matched the id, type and uid, for example the row was
            // deleted or belongs to another uid; this is logged as a warning, not as an error.
            if (rows <= 0) {
                Logger2.warn(TAG, "[markSyncedById]-更新失败，table=" + table
                        + ", " + idColumn + "=" + rid + ", type=" + type + ", uid=" + uid
                        + ", rows=" + rows);
            }
        } catch (SQLiteFullException e) {
            Logger2.error(TAG, "[markSyncedById]-磁盘已满，table=" + table
                    + ", " + idColumn + "=" + rid + ", uid=" + uid + ": " + e.getMessage());
        } catch (Exception e) {
            Logger2.error(TAG, "[markSyncedById]-异常，table=" + table
                    + ", " + idColumn + "=" + rid + ", uid=" + uid + ": " + e.getMessage());
        }
    }


    /**
     * 清理溢出的记录，仅保留最新 N 条（按时间戳降序裁剪）。
     * <p>
     * uid 为空时裁剪未登录（uid 为空或 NULL）的记录。
     * 先查出第 N+1 条开始的 _id，再按 _id 逐条删除。
     *
     * @param table 目标表名
     * @param type  目标类型
     * @param limit 保留条数
     * @param uid   用户 UID（用于隔离裁剪范围）
     */
    public synchronized void trimByLimit(String table, String type, int limit, String uid) {
        // Composite / Music 有 type，Mv 无需 type
        boolean hasType = ("kw_recently_play_music".equals(table)
                || "kw_recently_play".equals(table))
                && type != null && !type.isEmpty();

        // hasType is false for the book and video tables and for a null or empty type, and then
        // every row of the chosen uid bucket is trimmed together, whatever its type.
        String selection;
        String[] selectionArgs;
        // A non-empty uid limits trimming to that user, so rows of other users are never counted
        // or deleted.
        if (uid != null && !uid.isEmpty()) {
            selection = hasType
                    ? "type=? AND uid=?"
                    : "uid=?";
            selectionArgs = hasType ? new String[]{type, uid} : new String[]{uid};
        } else {
            // The parentheses keep the OR inside the type filter; without a type the OR clause is
            // the whole WHERE, so it needs no grouping.
            selection = hasType
                    ? "type=? AND (uid='' OR uid IS NULL)"
                    : "uid='' OR uid IS NULL";
            // Guest clauses have no uid placeholder, so only the type is bound; with no type the
            // clause has no '?', and the arguments are null.
            selectionArgs = hasType ? new String[]{type} : null;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return;
            }

            // 查所有记录（只取 _id 和 ts），按时间降序，取第 N 条以后的
            cursor = db.query(table,
                    new String[]{"_id", "ts"},
                    selection,
                    selectionArgs,
                    null, null, "ts DESC, _id DESC");

            // 记录总数
            int totalCount = cursor.getCount();
            // Sorting by ts DESC with _id DESC as the tiebreak keeps the newest rows and, among
            // equal ts, the most recently inserted; nothing is deleted unless more than limit rows
            // match.
            if (totalCount > limit) {
                // 收集第 N+1 条及之后的 _id
                java.util.List<Long> idsToDelete = new java.util.ArrayList<>();
                // Cursor positions start at 0, so position limit is the first row past the kept
                // ones. Example: limit 100 with 103 matching rows keeps positions 0 to 99 and
                // collects the _id values at 100, 101 and 102. With limit 0, position 0 is the
                // first row, and every matching row is collected.
                cursor.moveToPosition(limit); // 跳过前 limit 条
                // A do/while fits because moveToPosition has already placed the cursor on a valid
                // row; totalCount > limit ensures that row exists whenever limit is not negative.
                do {
                    idsToDelete.add(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                } while (cursor.moveToNext());

                // Ids are collected first and deleted afterwards, one DELETE per _id; deletedCount
                // is the sum of the affected rows and only decides whether the info line is
                // written.
                int deletedCount = 0;
                for (Long id : idsToDelete) {
                    deletedCount += db.delete(table, "_id=?", new String[]{String.valueOf(id)});
                }
                if (deletedCount > 0) {
                    Logger2.info(TAG, "[RecentPlay]-RecentlyPlayDb-trimByLimit-裁剪记录"
                            + "-table=" + table
                            + ", type=" + (hasType ? type : "全部")
                            + ", uid=" + (uid != null && !uid.isEmpty() ? uid : "未登录")
                            + ", 从 " + totalCount + " 条裁剪到 " + limit + " 条"
                            + ", 删除 " + deletedCount + " 条");
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-trimByLimit-裁剪失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 按 id 删除记录（不区分 uid）。
     *
     * @param table 目标表名
     * @param type  目标类型（仅合集/音频表使用，为空时跳过 type 条件）
     * @param rid   目标记录 id（合集/音频为 rid，MV 为 vid，书籍为 bookId）
     */
    public synchronized void deleteById(String table, String type, long rid) {
        // MV 表按 vid 删除，书籍表按 bookId 删除，其他按 rid
        String idColumn;
        // equals is called on table, so it must not be null; the id column choice is the same as
        // in getIdColumn.
        if (table.equals("kw_recently_play_mv")) {
            idColumn = "vid";
        } else if (table.equals("kw_recently_play_recent_book")) {
            idColumn = "bookId";
        } else {
            idColumn = "rid";
        }

        // Composite / Music 有 type，Mv / RecentBook 按 id 即可
        boolean hasType = ("kw_recently_play_music".equals(table)
                || "kw_recently_play".equals(table))
                && type != null && !type.isEmpty();

        String whereClause;
        String[] whereArgs;
        // There is no uid condition, so this id's rows of every user, guest rows included, are
        // removed. With hasType false on the audio or composite table, rows of every type with
        // this rid are removed too, e.g. both the SONG and the EVBEVIK row of one rid.
        if (hasType) {
            whereClause = idColumn + "=? AND type=?";
            whereArgs = new String[]{String.valueOf(rid), type};
        } else {
            whereClause = idColumn + "=?";
            whereArgs = new String[]{String.valueOf(rid)};
        }

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        try {
            int rows = db.delete(table, whereClause, whereArgs);
            // Logged even when rows is 0, so the log shows attempts as well as actual deletions.
            Logger2.info(TAG, "[RecentPlay]-RecentlyPlayDb-delete-删除记录"
                    + "-table=" + table
                    + ", type=" + (hasType ? type : "全部")
                    + ", " + idColumn + "=" + rid
                    + ", rows=" + rows);
        } catch (SQLiteFullException e) {
            // 磁盘已满，只记录日志
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-delete-磁盘已满"
                    + "-table=" + table
                    + ", type=" + (hasType ? type : "全部")
                    + ", " + idColumn + "=" + rid + ": " + e.getMessage());
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-delete-异常"
                    + "-table=" + table
                    + ", " + idColumn + "=" + rid
                    + ": " + e.getMessage());
        }
    }

    /**
     * 按 id 删除指定用户的记录（含 uid）。
     *
     * @param table 目标表名
     * @param type  目标类型（仅合集/音频表使用，为空时跳过 type 条件）
     * @param rid   目标记录 id
     * @param uid   归属用户 UID
     * @return 删除的行数，0 表示未删除（记录不存在、uid 不匹配或出错）
     */
    public synchronized int deleteWithUid(String table, String type, long rid, String uid) {
        // MV 表按 vid 删除，书籍表按 bookId 删除，其他按 rid
        String idColumn;
        // Same id column and type logic as deleteById, but the uid condition below limits the
        // delete to one user's rows.
        if (table.equals("kw_recently_play_mv")) {
            idColumn = "vid";
        } else if (table.equals("kw_recently_play_recent_book")) {
            idColumn = "bookId";
        } else {
            idColumn = "rid";
        }

        boolean hasType = ("kw_recently_play_music".equals(table)
                || "kw_recently_play".equals(table))
                && type != null && !type.isEmpty();

        String whereClause;
        String[] whereArgs;
        if (hasType) {
            whereClause = idColumn + "=? AND type=? AND uid=?";
            whereArgs = new String[]{String.valueOf(rid), type, uid};
        } else {
            whereClause = idColumn + "=? AND uid=?";
            whereArgs = new String[]{String.valueOf(rid), uid};
        }

        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return 0;
        }

        try {
            int rows = db.delete(table, whereClause, whereArgs);
            Logger2.info(TAG, "[RecentPlay]-RecentlyPlayDb-deleteWithUid-删除记录"
                    + "-table=" + table
                    + ", type=" + (hasType ? type : "全部")
                    + ", " + idColumn + "=" + rid
                    + ", uid=" + uid
                    + ", rows=" + rows);
            return rows;
        } catch (SQLiteFullException e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-deleteWithUid-磁盘已满"
                    + "-table=" + table
                    + ", " + idColumn + "=" + rid
                    + ", uid=" + uid + ": " + e.getMessage());
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-deleteWithUid-异常"
                    + "-table=" + table
                    + ", " + idColumn + "=" + rid
                    + ", uid=" + uid + ": " + e.getMessage());
        }
        return 0;
    }


    /**
     * 按 rid 查询指定用户的音频记录（含 uid）。
     *
     * @param rid 音频 rid
     * @param uid 归属用户 UID
     * @return 音频记录，未找到返回 null
     */
    public synchronized Music queryMusicByRid(long rid, String uid) {
        // A non-positive rid returns null without a query.
        if (rid <= 0) return null;

        Music music = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            if (db == null) return null;

            cursor = db.query(
                    "kw_recently_play_music",
                    null,
                    "rid=? AND uid=?",
                    new String[]{String.valueOf(rid), uid},
                    null, null, null);

            // There is no type filter and no ORDER BY. If the same rid exists under both SONG and
            // EVBEVIK, which row comes back is not fixed by SQLite.
            if (cursor != null && cursor.moveToFirst()) {
                music = readMusic(cursor);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-queryMusicByRid-查询失败"
                    + "-rid=" + rid + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return music;
    }

    /**
     * 按 bookId 查询指定用户的书籍记录（含 uid）。
     *
     * @param bookId 书籍 bookId
     * @param uid    归属用户 UID
     * @return 书籍记录，未找到返回 null
     */
    public synchronized RecentBean getRecentBookByBookId(long bookId, String uid) {
        if (bookId <= 0) return null;

        RecentBean book = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            if (db == null) return null;

            // There is no ORDER BY; the add methods keep one row per bookId and uid, so
            // moveToFirst normally sees the only match, and if several exist which comes first is
            // not fixed.
            cursor = db.query(
                    "kw_recently_play_recent_book",
                    null,
                    "bookId=? AND uid=?",
                    new String[]{String.valueOf(bookId), uid},
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                book = readRecentBook(cursor);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-getRecentBookByBookId-查询失败"
                    + "-bookId=" + bookId + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return book;
    }


    /**
     * 获取合并后的合集记录（未登录记录 + 当前登录账号记录）。
     * <p>
     * 当前账号的记录在前，未登录记录中 rid 未出现过的追加在后。
     *
     * @param type 最近播放类型
     * @return 合并后的合集列表（已去重）
     */
    public synchronized List<Object> getCompositeListMerged(RecentlyPlayType type) {
        // When nobody is logged in, currentUid is the empty string, so both queries read the same
        // guest rows; the seen-set then drops every guest copy, and the result equals the guest
        // list.
        String currentUid = getCurrentUid();

        // 查未登录记录
        List<Object> guestList = queryCompositeByUid(type, "");
        // 查当前登录 UID 记录
        List<Object> userList = queryCompositeByUid(type, currentUid);

        // rid 去重，优先使用当前账号的版本
        Set<Long> seenRids = new HashSet<>();
        List<Object> merged = new ArrayList<>();

        // The user's rows go first and are not checked, in their ts DESC order, and their ids seed
        // the seen-set. Example: user rids [9, 4] and guest rids [4, 7] give [9, 4, 7], with the
        // user's version of 4.
        for (Object obj : userList) {
            // For radio items getRid returns getType(), which readComposite set from the stored
            // rid, so the dedup key equals the rid column for all three composite kinds.
            long rid = getRid(obj);
            merged.add(obj);
            seenRids.add(rid);
        }

        // Guest rows are appended after every user row, in their own ts DESC order; the merged
        // list is not re-sorted, so a guest row newer than all user rows still comes after them.
        for (Object obj : guestList) {
            long rid = getRid(obj);
            // 只添加当前账号未覆盖的 rid
            if (!seenRids.contains(rid)) {
                merged.add(obj);
                seenRids.add(rid);
            }
        }

        // The counts show how many guest rows were dropped: 3 guest, 5 user and 6 merged means 3 +
        // 5 - 6 = 2 guest rows shared a rid with the user.
        Logger2.info(TAG, "[RecentPlay]-RecentlyPlayDb-getCompositeListMerged-合并查询"
                + "-type=" + type.getCode()
                + ", 未登录" + guestList.size() + "条"
                + ", 账号" + userList.size() + "条"
                + ", 合并后" + merged.size() + "条");

        return merged;
    }

    /**
     * 获取合并后的音频记录（未登录记录 + 当前登录账号记录），按 rid 去重。
     *
     * @param type 最近播放类型（SONG / EVBEVIK）
     * @return 合并后的音频列表（已去重）
     */
    public synchronized List<Music> getMusicListMerged(RecentlyPlayType type) {
        String currentUid = getCurrentUid();

        // Neither query has a limit, so the merged list holds every row of this type from both
        // buckets; both queries filter on the same type, so dedup by rid only compares within that
        // type.
        List<Music> guestList = queryMusicByUid(type, "");
        List<Music> userList = queryMusicByUid(type, currentUid);

        Set<Long> seenRids = new HashSet<>();
        List<Music> merged = new ArrayList<>();

        for (Music m : userList) {
            merged.add(m);
            seenRids.add(m.rid);
        }

        // A guest Music is kept only if its rid was not already added; the seen-set is also
        // updated for guest rows.
        for (Music m : guestList) {
            // 只添加当前账号未覆盖的 rid
            if (!seenRids.contains(m.rid)) {
                merged.add(m);
                seenRids.add(m.rid);
            }
        }

        Logger2.info(TAG, "[RecentPlay]-RecentlyPlayDb-getMusicListMerged-合并查询"
                + "-type=" + type.getCode()
                + ", 未登录" + guestList.size() + "条"
                + ", 账号" + userList.size() + "条"
                + ", 合并后" + merged.size() + "条");

        return merged;
    }

    /**
     * 获取合并后的书籍列表（未登录记录 + 当前登录账号记录）。
     * <p>
     * 同 {@link #getMusicListMerged}，按 bookId 去重。
     *
     * @return 合并后的书籍列表（已去重）
     */
    public synchronized List<RecentBean> getRecentBookListMerged() {
        String currentUid = getCurrentUid();

        List<RecentBean> guestList = queryRecentBookByUid("");
        List<RecentBean> userList = queryRecentBookByUid(currentUid);

        Set<Long> seenBookIds = new HashSet<>();
        List<RecentBean> merged = new ArrayList<>();

        // Books dedupe on bookId alone, so a guest row and a user row for the same book collapse
        // to the user's row even when they point at different chapters.
        for (RecentBean book : userList) {
            merged.add(book);
            seenBookIds.add(book.bookId);
        }

        for (RecentBean book : guestList) {
            if (!seenBookIds.contains(book.bookId)) {
                merged.add(book);
                seenBookIds.add(book.bookId);
            }
        }

        Logger2.info(TAG, "[RecentPlay]-RecentlyPlayDb-getRecentBookListMerged-合并查询"
                + "-未登录" + guestList.size() + "条"
                + ", 账号" + userList.size() + "条"
                + ", 合并后" + merged.size() + "条");

        return merged;
    }

    /**
     * 获取合并后的 MV 列表（未登录记录 + 当前登录账号记录）。
     * <p>
     * 同 {@link #getMusicListMerged}，按 vid 去重。
     *
     * @return 合并后的 MV 列表（已去重）
     */
    public synchronized List<Video> getVideoListMerged() {
        String currentUid = getCurrentUid();

        List<Video> guestList = queryVideosByUid("");
        List<Video> userList = queryVideosByUid(currentUid);

        Set<Long> seenVids = new HashSet<>();
        List<Video> merged = new ArrayList<>();

        // Videos dedupe on getId(), which readVideo set from the vid column.
        for (Video v : userList) {
            merged.add(v);
            seenVids.add(v.getId());
        }

        for (Video v : guestList) {
            if (!seenVids.contains(v.getId())) {
                merged.add(v);
                seenVids.add(v.getId());
            }
        }

        Logger2.info(TAG, "[RecentPlay]-RecentlyPlayDb-getVideoListMerged-合并查询"
                + "-未登录" + guestList.size() + "条"
                + ", 账号" + userList.size() + "条"
                + ", 合并后" + merged.size() + "条");

        return merged;
    }


    /**
     * 按类型按 uid 查询合集列表（无 limit，用于合并查询）。
     *
     * @param type 最近播放类型
     * @param uid  用户 UID（空串=未登录）
     * @return 合集列表
     */
    private synchronized List<Object> queryCompositeByUid(RecentlyPlayType type, String uid) {
        // These helpers are called from synchronized public methods; Java monitors are reentrant,
        // so taking the same lock again here does not block.
        List<Object> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return result;
            }
            // Unlike getCompositeList there is no limit, so every row of this type for the uid
            // comes back, newest first.
            cursor = db.query(
                    "kw_recently_play",
                    null,
                    "type=? AND uid=?",
                    new String[]{type.getCode(), uid},
                    null, null,
                    "ts DESC");

            while (cursor.moveToNext()) {
                Object obj = readComposite(cursor, type);
                if (obj != null) {
                    result.add(obj);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-queryCompositeListByUid-查询失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 按类型按 uid 查询音频列表（无 limit，用于合并查询）。
     *
     * @param type 最近播放类型
     * @param uid  用户 UID（空串=未登录）
     * @return 音频列表
     */
    private synchronized List<Music> queryMusicByUid(RecentlyPlayType type, String uid) {
        List<Music> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return result;
            }
            cursor = db.query(
                    "kw_recently_play_music",
                    null,
                    "type=? AND uid=?",
                    new String[]{type.getCode(), uid},
                    null, null,
                    "ts DESC");

            while (cursor.moveToNext()) {
                result.add(readMusic(cursor));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-queryMusicListByUid-查询失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 按 uid 查询书籍列表（无 limit，用于合并查询）。
     *
     * @param uid 用户 UID（空串=未登录）
     * @return 书籍列表
     */
    private synchronized List<RecentBean> queryRecentBookByUid(String uid) {
        List<RecentBean> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return result;
            }
            // uid=? with an empty string matches only empty uids, not NULL ones, unlike the guest
            // clause in trimByLimit, which matches both.
            cursor = db.query(
                    "kw_recently_play_recent_book",
                    null,
                    "uid=?",
                    new String[]{uid},
                    null, null,
                    "ts DESC");

            while (cursor.moveToNext()) {
                result.add(readRecentBook(cursor));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-queryRecentBookListByUid-查询失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 按 uid 查询 MV 列表（无 limit，用于合并查询）。
     *
     * @param uid 用户 UID（空串=未登录）
     * @return MV 列表
     */
    private synchronized List<Video> queryVideosByUid(String uid) {
        List<Video> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                return result;
            }
            cursor = db.query(
                    "kw_recently_play_mv",
                    null,
                    "uid=?",
                    new String[]{uid},
                    null, null,
                    "ts DESC");

            while (cursor.moveToNext()) {
                result.add(readVideo(cursor));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-queryVideoListByUid-查询失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Fetches the database from MusicDatabase on every call instead of caching it, and returns
     * null after logging when the MusicDatabase instance or its database is missing or closed;
     * every caller treats null as a reason to skip its work.
     */
    private SQLiteDatabase openDatabase() {
        MusicDatabase database = MusicDatabase.getInstance();
        SQLiteDatabase db = database == null ? null : database.getDatabase();
        if (db == null || !db.isOpen()) {
            Logger2.error(TAG, "[RecentPlay]-RecentlyPlayDb-db-数据库不可用，跳过本次操作");
            return null;
        }
        return db;
    }

    /**
     * 获取类型对应的表名
     */
    private String getTableName(RecentlyPlayType type) {
        // A null type throws NullPointerException at this switch, before any try block in the
        // callers.
        switch (type) {
            case SONG:
            case EVBEVIK:
                return "kw_recently_play_music";
            case BOOK:
                return "kw_recently_play_recent_book";
            case VIDEO:
                return "kw_recently_play_mv";
            case PLAYLIST:
            case ALBUM:
            case RADIOBAR:
                return "kw_recently_play";
            // Reached only by enum constants not listed above; getRidsByType and
            // getSyncedRidsByType turn the null into an empty set.
            default:
                return null;
        }
    }

    /**
     * 获取表的记录 id 字段名
     */
    private String getIdColumn(String table) {
        // Any table other than the video and book tables maps to rid, an unknown name included; a
        // null table throws NullPointerException from equals.
        if (table.equals("kw_recently_play_mv")) {
            return "vid";
        } else if (table.equals("kw_recently_play_recent_book")) {
            return "bookId";
        } else {
            return "rid";
        }
    }


    /**
     * Builds a kw_recently_play row: uid, type code, rid and ts are common, and every other column
     * gets a default that is then overwritten from the object's getters. Column names do not
     * follow the getters: img holds getArtist(), artist holds an album's getCopyright(), and
     * musiccnt holds a play count or sort order. readComposite reads them back with the same
     * mapping, so the two methods must change together.
     */
    private ContentValues buildCompositeValues(Object object, RecentlyPlayType type, String uid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("type", type.getCode());
        values.put("rid", getRid(object));
        // 先写入默认值
        values.put("name", "");
        // Defaults put every column in each insert, so a RadioInfo row, which overwrites only name
        // and img, still gets empty strings and zeros for artist, musiccnt, publish and digest.
        values.put("img", "");
        values.put("artist", "");
        values.put("musiccnt", 0);
        values.put("listencnt", "");
        values.put("publish", "");
        // subId, categoryId and subCategoryId are always written as 0 here, and readComposite does
        // not read them.
        values.put("subId", 0);
        values.put("categoryId", 0);
        values.put("subCategoryId", 0);
        values.put("digest", "");
        // Unlike the audio, book and video builders, there is no current-time fallback: an object
        // whose time field is 0 is stored with ts 0, sorts last in ts DESC lists and is among the
        // first rows trimByLimit removes.
        values.put("ts", getTimestamp(object));

        // 按对象类型覆盖字段值
        if (object instanceof SongListInfo) {
            SongListInfo info = (SongListInfo) object;
            values.put("name", info.getName() != null ? info.getName() : "");
            values.put("img", info.getArtist() != null ? info.getArtist() : "");
            values.put("musiccnt", info.getPlayCount());
            values.put("digest", info.getSummary() != null ? info.getSummary() : "");
        } else if (object instanceof AlbumInfo) {
            AlbumInfo info = (AlbumInfo) object;
            values.put("name", info.getName() != null ? info.getName() : "");
            values.put("img", info.getArtist() != null ? info.getArtist() : "");
            values.put("artist", info.getCopyright() != null ? info.getCopyright() : "");
            values.put("musiccnt", info.getSortOrder());
            values.put("publish", info.getTags() != null ? info.getTags() : "");
        } else if (object instanceof RadioInfo) {
            // Radio rows take only name and img from the object; their rid came from getType()
            // through getRid.
            RadioInfo info = (RadioInfo) object;
            values.put("name", info.getName() != null ? info.getName() : "");
            values.put("img", info.getArtist() != null ? info.getArtist() : "");
        }

        return values;
    }

    /**
     * 构建只含 synced 字段的 ContentValues，供 UPDATE 调用。
     *
     * @param synced 0（待上报）或 1（已上报）
     * @return 仅含 synced 字段的 ContentValues
     */
    private ContentValues buildSyncedValues(int synced) {
        ContentValues values = new ContentValues();
        values.put("synced", synced);
        return values;
    }

    /**
     * Turns one kw_recently_play row into an object of the class the type argument selects; the
     * row's own type column is not read. getColumnIndexOrThrow throws IllegalArgumentException for
     * a missing column, which the calling query catches, so reading stops at that row.
     */
    private Object readComposite(Cursor cursor, RecentlyPlayType type) {
        long rid = cursor.getLong(cursor.getColumnIndexOrThrow("rid"));
        // getString returns null for a NULL column; rows written by buildCompositeValues hold
        // empty strings instead.
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String image = cursor.getString(cursor.getColumnIndexOrThrow("img"));
        String artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        int musicCount = cursor.getInt(cursor.getColumnIndexOrThrow("musiccnt"));
        String publish = cursor.getString(cursor.getColumnIndexOrThrow("publish"));
        String digest = cursor.getString(cursor.getColumnIndexOrThrow("digest"));
        long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));

        switch (type) {
            case PLAYLIST:
                SongListInfo playlist = new SongListInfo();
                // The numeric rid becomes a string id here, and getRid reads it back through
                // getId() when the merged reader dedupes.
                playlist.setId(String.valueOf(rid));
                playlist.setName(name);
                playlist.setArtist(image);
                playlist.setPlayCount(musicCount);
                playlist.setSummary(digest != null ? digest : "");
                playlist.recentPlayTime = timestamp;
                return playlist;

            case ALBUM:
                AlbumInfo album = new AlbumInfo();
                album.setId(String.valueOf(rid));
                album.setName(name);
                album.setArtist(image);
                album.setCopyright(artist);
                album.setSortOrder(musicCount);
                album.setTags(publish);
                // Paid status is not stored in the table, so every album read back reports false.
                album.setPaidStatus(false);
                album.duration = timestamp;
                return album;

            case RADIOBAR:
                RadioInfo radio = new RadioInfo();
                // rid is narrowed to int for setType, the reverse of getRid using getType(); setId
                // also receives the rid, as a string.
                radio.setType((int) rid);
                radio.setId(String.valueOf(rid));
                radio.setName(name);
                radio.setArtist(image);
                radio.timestamp = timestamp;
                return radio;

            // Other types give null, and the list readers skip null results, so such rows never
            // reach the caller.
            default:
                return null;
        }
    }


    /**
     * Maps each Music field to its column in kw_recently_play_music, replacing null strings with
     * empty ones so text columns are never NULL from this path. readMusic reverses the mapping
     * column by column, so a new field has to be added to both methods.
     */
    private ContentValues buildMusicValues(Music music, RecentlyPlayType type, String uid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("type", type.getCode());
        values.put("rid", music.rid);
        values.put("name", music.name != null ? music.name : "");
        values.put("artist", music.artist != null ? music.artist : "");
        values.put("artistId", music.artistId);
        values.put("album", music.album != null ? music.album : "");
        values.put("albumId", music.albumId);
        values.put("duration", music.duration);
        values.put("imageUrl", music.imageUrl != null ? music.imageUrl : "");
        // isStar is stored as given; queryBookProgress and updateMusicProgress only match rows
        // where it equals 1.
        values.put("isStar", music.isStar);
        values.put("musicType", music.musicType);
        values.put("tag", music.tag != null ? music.tag : "");
        // The boolean is stored as 1 or 0, and readMusic treats only 1 as true.
        values.put("hasMv", music.hasMv ? 1 : 0);
        values.put("mvQuality", music.mvQuality != null ? music.mvQuality : "");
        values.put("mvIconUrl", music.mvIconUrl != null ? music.mvIconUrl : "");
        values.put("tryStartTime", music.tryStartTime);
        values.put("tryStopTime", music.tryStopTime);
        // Field and column names differ here: karaokeFlag goes to hasKalaok and hotLevel to hot.
        values.put("hasKalaok", music.karaokeFlag);
        values.put("hot", music.hotLevel);
        values.put("payType", music.payType);
        values.put("bitSwitch", music.bitSwitch);
        values.put("encryptType", music.encryptType);
        // A recentlyPlayTs greater than 0 is stored as is, otherwise the current time, so ts is
        // never 0 or negative from this path; readMusic puts ts back into recentlyPlayTs, so a
        // Music read from the table and added again keeps its stored time.
        values.put("ts",
                music.recentlyPlayTs > 0 ? music.recentlyPlayTs : System.currentTimeMillis());
        values.put("progress", music.progress);
        // progress and bookId are also rewritten in place by updateMusicProgress, and
        // queryBookProgress finds rows by this bookId.
        values.put("bookId", music.bookId);
        return values;
    }

    /**
     * Rebuilds a Music from the current row by column name, so the cursor must contain every
     * listed column, as the full-row list queries do; uid, type and synced are not copied into the
     * Music.
     */
    private Music readMusic(Cursor cursor) {
        Music music = new Music();
        music.rid = cursor.getLong(cursor.getColumnIndexOrThrow("rid"));
        music.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        music.artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        music.artistId = cursor.getLong(cursor.getColumnIndexOrThrow("artistId"));
        music.album = cursor.getString(cursor.getColumnIndexOrThrow("album"));
        music.albumId = cursor.getLong(cursor.getColumnIndexOrThrow("albumId"));
        music.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
        music.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("imageUrl"));
        music.isStar = cursor.getInt(cursor.getColumnIndexOrThrow("isStar"));
        music.musicType = cursor.getInt(cursor.getColumnIndexOrThrow("musicType"));
        music.tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
        music.hasMv = cursor.getInt(cursor.getColumnIndexOrThrow("hasMv")) == 1;
        music.mvQuality = cursor.getString(cursor.getColumnIndexOrThrow("mvQuality"));
        music.mvIconUrl = cursor.getString(cursor.getColumnIndexOrThrow("mvIconUrl"));
        music.tryStartTime = cursor.getInt(cursor.getColumnIndexOrThrow("tryStartTime"));
        music.tryStopTime = cursor.getInt(cursor.getColumnIndexOrThrow("tryStopTime"));
        music.karaokeFlag = cursor.getInt(cursor.getColumnIndexOrThrow("hasKalaok"));
        music.hotLevel = cursor.getInt(cursor.getColumnIndexOrThrow("hot"));
        music.payType = cursor.getInt(cursor.getColumnIndexOrThrow("payType"));
        music.bitSwitch = cursor.getInt(cursor.getColumnIndexOrThrow("bitSwitch"));
        music.encryptType = cursor.getInt(cursor.getColumnIndexOrThrow("encryptType"));
        // ts comes back as recentlyPlayTs, which is how callers of the list and merged readers see
        // the play time.
        music.recentlyPlayTs = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
        music.progress = cursor.getInt(cursor.getColumnIndexOrThrow("progress"));
        music.bookId = cursor.getLong(cursor.getColumnIndexOrThrow("bookId"));
        return music;
    }

    /**
     * Builds a kw_recently_play_recent_book row owned by the given uid, with null text replaced by
     * empty strings; readRecentBook is its inverse, so their column lists must match.
     */
    private ContentValues buildRecentBookValues(RecentBean book, String uid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("bookId", book.bookId);
        values.put("chapterId", book.chapterId);
        values.put("bookName", book.bookName != null ? book.bookName : "");
        values.put("chapterName", book.chapterName != null ? book.chapterName : "");
        values.put("artist", book.artist != null ? book.artist : "");
        // The bean's index field is stored in the recentIndex column.
        values.put("recentIndex", book.index);
        values.put("progress", book.progress);
        values.put("duration", book.duration);
        values.put("img", book.img != null ? book.img : "");
        values.put("lastAccessTime", book.lastAccessTime);
        values.put("categoryId", book.categoryId);
        values.put("count", book.count);
        // Same ts rule as buildMusicValues: a positive recentlyPlayTs is kept, otherwise the
        // current time is used.
        values.put("ts",
                book.recentlyPlayTs > 0 ? book.recentlyPlayTs : System.currentTimeMillis());
        return values;
    }

    /**
     * Reads a book row by column name, so any full-row query of the book table works; uid and
     * synced are not copied into the bean.
     */
    private RecentBean readRecentBook(Cursor cursor) {
        RecentBean book = new RecentBean();
        book.bookId = cursor.getLong(cursor.getColumnIndexOrThrow("bookId"));
        book.chapterId = cursor.getLong(cursor.getColumnIndexOrThrow("chapterId"));
        book.bookName = cursor.getString(cursor.getColumnIndexOrThrow("bookName"));
        book.chapterName = cursor.getString(cursor.getColumnIndexOrThrow("chapterName"));
        book.artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        book.index = cursor.getInt(cursor.getColumnIndexOrThrow("recentIndex"));
        book.progress = cursor.getInt(cursor.getColumnIndexOrThrow("progress"));
        book.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
        book.img = cursor.getString(cursor.getColumnIndexOrThrow("img"));
        book.lastAccessTime = cursor.getInt(cursor.getColumnIndexOrThrow("lastAccessTime"));
        book.categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("categoryId"));
        book.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
        book.recentlyPlayTs = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
        return book;
    }

    /**
     * Builds a kw_recently_play_mv row with the id in vid; text fields fall back to empty strings,
     * and numeric fields are stored as their getters return them.
     */
    private ContentValues buildVideoValues(Video video, String uid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("vid", video.getId());
        values.put("title", video.getTitle() != null ? video.getTitle() : "");
        values.put("img", video.getImg() != null ? video.getImg() : "");
        values.put("duration", video.getDuration());
        values.put("commentCount", video.getCommentCount());
        values.put("playCount", video.getPlayCount());
        values.put("source", video.getSource() != null ? video.getSource() : "");
        values.put("userName", video.getUserName() != null ? video.getUserName() : "");
        values.put("userHeadPic", video.getUserHeadPic() != null ? video.getUserHeadPic() : "");
        values.put("rate", video.getRate() != null ? video.getRate() : "");
        values.put("extra", video.getExtra() != null ? video.getExtra() : "");
        // getSystemPlayTime goes to the column sysTemPlayTime, and readVideo must use exactly the
        // same spelling.
        values.put("sysTemPlayTime", video.getSystemPlayTime());
        values.put("searchKeyword", video.getSearchKeyword() != null ? video.getSearchKeyword() : "");
        values.put("searchSNUM", video.getSearchSnum() != null ? video.getSearchSnum() : "");
        values.put("searchNO", video.getSearchNo() != null ? video.getSearchNo() : "");
        values.put("searchMode", video.getSearchMode() != null ? video.getSearchMode() : "");
        // Same ts rule as the audio and book builders: a positive recentlyPlayTs, otherwise the
        // current time.
        values.put("ts",
                video.recentlyPlayTs > 0 ? video.recentlyPlayTs : System.currentTimeMillis());
        return values;
    }

    /**
     * Reverses buildVideoValues through the setters; uid and synced are not copied, so a Video
     * read here carries no owner.
     */
    private Video readVideo(Cursor cursor) {
        Video video = new Video();
        video.setId(cursor.getLong(cursor.getColumnIndexOrThrow("vid")));
        video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        video.setImg(cursor.getString(cursor.getColumnIndexOrThrow("img")));
        video.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
        video.setCommentCount(cursor.getInt(cursor.getColumnIndexOrThrow("commentCount")));
        video.setPlayCount(cursor.getInt(cursor.getColumnIndexOrThrow("playCount")));
        video.setSource(cursor.getString(cursor.getColumnIndexOrThrow("source")));
        video.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("userName")));
        video.setUserHeadPic(cursor.getString(cursor.getColumnIndexOrThrow("userHeadPic")));
        video.setRate(cursor.getString(cursor.getColumnIndexOrThrow("rate")));
        video.setExtra(cursor.getString(cursor.getColumnIndexOrThrow("extra")));
        video.setSystemPlayTime(cursor.getLong(cursor.getColumnIndexOrThrow("sysTemPlayTime")));
        video.setSearchKeyword(cursor.getString(cursor.getColumnIndexOrThrow("searchKeyword")));
        video.setSearchSnum(cursor.getString(cursor.getColumnIndexOrThrow("searchSNUM")));
        video.setSearchNo(cursor.getString(cursor.getColumnIndexOrThrow("searchNO")));
        video.setSearchMode(cursor.getString(cursor.getColumnIndexOrThrow("searchMode")));
        video.recentlyPlayTs = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
        return video;
    }

}
