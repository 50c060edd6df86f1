/*
 * Owns the app's single SQLite helper for the music database. init builds it once, and its
 * constructor opens the writable database into a static field, which is when SQLiteOpenHelper
 * calls onCreate, onUpgrade or onDowngrade as the stored version requires. onCreate issues every
 * CREATE statement through execSafe so that one failure does not stop the rest, and onUpgrade
 * reruns it before migrate applies the numbered upgrade steps. A downgrade saves the on-disk
 * version in MultiProcessPrefs, and init reads it on the next start to raise the requested version
 * to match. Callers reach the database through getInstance and getDatabase and can serialise work
 * with lockDatabase and unlockDatabase.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.zenrevik.base.util.BuildConfig;

import app.prefs.multiprocess.MultiProcessPrefs;

import events.EventBus;
import events.EventKind;

import logging.Logger2;

import observers.DatabaseObserver;

import app.display2.ToastUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据库管理类
 */
public class MusicDatabase extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; it is read only when the constructor runs, so
     * assigning it after init does not change the open database.
     */
    public static String DB_NAME = "kwmusiccar.db";
    /**
     * Version requested from SQLiteOpenHelper; 35 matches the last step in migrate. init may raise
     * it to a larger version saved by onDowngrade, and nothing here lowers it.
     */
    private static int dbVersion = 35;
    /**
     * Set once by init; until then it is null, so getInstance also returns null.
     */
    private static MusicDatabase instance;
    /**
     * Static handle filled by the constructor's getWritableDatabase call; it stays null if that
     * call threw an Exception, and getDatabase hands it out as is.
     */
    private static SQLiteDatabase database;
    /**
     * Both FM statements use IF NOT EXISTS, so running them again from onUpgrade leaves an
     * existing table and its rows untouched.
     */
    public static String createFmCurlistSql = "CREATE TABLE IF NOT EXISTS [fm_curlist_table] ([channel_name]\tTEXT NOT NULL, [channel_image_url] TEXT , [hz] TEXT , [flow_url]\tTEXT NOT NULL, [category_key] INTEGER , [program_key] INTEGER , [program_name] TEXT , [listener_count] INTEGER , [location_key] INTEGER , [channel_key] TEXT , [program_compere] INTEGER )";
    public static String createFmRecentSql = "CREATE TABLE IF NOT EXISTS [fm_recent_table] ([channel_name]\tTEXT NOT NULL, [channel_image_url] TEXT , [hz] TEXT , [flow_url]\tTEXT NOT NULL, [category_key] INTEGER , [program_key] INTEGER , [program_name] TEXT , [listener_count] INTEGER , [location_key] INTEGER , [channel_key] TEXT , [program_compere] INTEGER )";
    /**
     * Created at the end of the constructor, after the database is opened, so onCreate, onUpgrade
     * and onDowngrade all run before any lock exists.
     */
    private Lock lock = null;

    /**
     * getWritableDatabase is where SQLiteOpenHelper runs onCreate, onUpgrade or onDowngrade. An
     * Exception is logged and swallowed, leaving database null. The Error thrown by onDowngrade is
     * not an Exception, so it escapes this constructor and init, and instance stays null.
     */
    private MusicDatabase(Context context) {
        super(context, DB_NAME, null, dbVersion);
        try {
            database = super.getWritableDatabase();
        } catch (Exception e) {
            Log.e("DatabaseCenter", " m:DataBaseManager ", e);
        }
        Log.i("DatabaseCenter", "DataBaseManager new");
        this.lock = new ReentrantLock();
    }

    /**
     * Runs every upgrade step whose target version is above oldVersion, in ascending order, so
     * each step sees the schema the earlier ones produced. A non-negative value from
     * BuildConfig.getAudioLevel replaces oldV. Each step compares against a fixed number, not
     * newV; newV only gates the whole block. Example: with oldV 30 and newV 35, upgradeToV31
     * through upgradeToV35 run in turn. An override of 40 with newV 35 runs nothing.
     */
    public static void migrate(SQLiteDatabase database, int oldV, int newV) {
        int oldVersion = oldV;
        int audioLevel = BuildConfig.getAudioLevel();
        if (audioLevel >= 0) {
            oldVersion = audioLevel;
            Log.i("DatabaseCenter", "强制更新数据库ver：" + audioLevel);
        }
        if (oldVersion < newV) {
            if (oldVersion < 2) {
                DatabaseUpgrader.getInstance().upgradeToV2(database);
            }
            if (oldVersion < 3) {
                DatabaseUpgrader.getInstance().upgradeToV3(database);
            }
            if (oldVersion < 4) {
                DatabaseUpgrader.getInstance().upgradeToV4(database);
            }
            // There is no step for version 5, so a database below 4 goes from upgradeToV4 straight
            // to upgradeToV6.
            if (oldVersion < 6) {
                DatabaseUpgrader.getInstance().upgradeToV6(database);
            }
            if (oldVersion < 7) {
                DatabaseUpgrader.getInstance().upgradeToV7(database);
            }
            if (oldVersion < 8) {
                DatabaseUpgrader.getInstance().upgradeToV8(database);
            }
            if (oldVersion < 9) {
                DatabaseUpgrader.getInstance().upgradeToV9(database);
            }
            if (oldVersion < 10) {
                DatabaseUpgrader.getInstance().upgradeToV10(database);
            }
            if (oldVersion < 11) {
                DatabaseUpgrader.getInstance().upgradeToV11(database);
            }
            if (oldVersion < 12) {
                DatabaseUpgrader.getInstance().upgradeToV12(database);
            }
            if (oldVersion < 13) {
                DatabaseUpgrader.getInstance().upgradeToV13(database);
            }
            if (oldVersion < 14) {
                DatabaseUpgrader.getInstance().upgradeToV14(database);
            }
            if (oldVersion < 15) {
                DatabaseUpgrader.getInstance().upgradeToV15(database);
            }
            if (oldVersion < 16) {
                DatabaseUpgrader.getInstance().upgradeToV16(database);
            }
            if (oldVersion < 17) {
                DatabaseUpgrader.getInstance().upgradeToV17(database);
            }
            if (oldVersion < 18) {
                DatabaseUpgrader.getInstance().upgradeToV18(database);
            }
            if (oldVersion < 19) {
                DatabaseUpgrader.getInstance().upgradeToV19(database);
            }
            if (oldVersion < 20) {
                DatabaseUpgrader.getInstance().upgradeToV20(database);
            }
            if (oldVersion < 21) {
                DatabaseUpgrader.getInstance().upgradeToV21(database);
            }
            if (oldVersion < 22) {
                DatabaseUpgrader.getInstance().upgradeToV22(database);
            }
            // There is no step for version 23 either: upgradeToV22 is followed directly by
            // upgradeToV24.
            if (oldVersion < 24) {
                DatabaseUpgrader.getInstance().upgradeToV24(database);
            }
            if (oldVersion < 25) {
                DatabaseUpgrader.getInstance().upgradeToV25(database);
            }
            if (oldVersion < 26) {
                DatabaseUpgrader.getInstance().upgradeToV26(database);
            }
            if (oldVersion < 27) {
                DatabaseUpgrader.getInstance().upgradeToV27(database);
            }
            if (oldVersion < 28) {
                DatabaseUpgrader.getInstance().upgradeToV28(database);
            }
            if (oldVersion < 29) {
                DatabaseUpgrader.getInstance().upgradeToV29(database);
            }
            if (oldVersion < 30) {
                DatabaseUpgrader.getInstance().upgradeToV30(database);
            }
            if (oldVersion < 31) {
                DatabaseUpgrader.getInstance().upgradeToV31(database);
            }
            if (oldVersion < 32) {
                DatabaseUpgrader.getInstance().upgradeToV32(database);
            }
            if (oldVersion < 33) {
                DatabaseUpgrader.getInstance().upgradeToV33(database);
            }
            if (oldVersion < 34) {
                DatabaseUpgrader.getInstance().upgradeToV34(database);
            }
            // The last step matches dbVersion 35, so a new schema version needs both a new step
            // here and a higher dbVersion.
            if (oldVersion < 35) {
                DatabaseUpgrader.getInstance().upgradeToV35(database);
            }
        }
    }

    /**
     * Runs one statement and logs, rather than rethrows, any Exception, so onCreate carries on
     * past a failed statement. Only the exception message reaches Logger2, at info level.
     */
    private void execSafe(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            Logger2.i("DatabaseCenter", " m:execSQL " + e.getMessage());
        }
    }

    /**
     * Only the first call, while instance is null, builds the helper; later calls return without
     * touching prefs. A stored db_old_version above dbVersion (the default is -1 when unset)
     * raises dbVersion first. So a file left at, say, version 36 is opened as 36, and
     * SQLiteOpenHelper sees equal versions instead of calling onDowngrade again.
     */
    public static void init(Context context) {
        if (instance == null) {
            int oldVersion = MultiProcessPrefs.getIntValue("SEC_DB", "db_old_version", -1);
            if (oldVersion > dbVersion) {
                dbVersion = oldVersion;
            }
            instance = new MusicDatabase(context);
        }
    }

    /**
     * Called by SQLiteOpenHelper for a new file and by onUpgrade on every upgrade, so each
     * statement must cope with an existing schema; the tables use IF NOT EXISTS for that.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        execSafe(db, "CREATE TABLE IF NOT EXISTS [kwhd_list] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [cloudid] INTEGER NOT NULL, [radioid] INTEGER, [name] TEXT NOT NULL, [showname] TEXT NOT NULL, [uid] INTEGER, [username] TEXT NOT NULL, [type] TEXT NOT NULL, [picture] TEXT NOT NULL, [listpath] TEXT NOT NULL, [version] INTEGER NOT NULL, [syncflag] INTEGER NOT NULL, [listsource] TEXT, [createtime] TEXT, [sequence] INTEGER)");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [kwhd_music] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [listid] INTEGER NOT NULL, [rid] INTEGER, [sign] TEXT, [downloadcloud] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, [artistid] INTEGER, [album] TEXT NOT NULL, [duration] INTEGER, [hot] INTEGER, [source] TEXT NOT NULL, [resource] TEXT NOT NULL, [hasmv] INTEGER, [mvquality] TEXT NOT NULL,[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, [fileformat] TEXT NOT NULL, [filesize] INTEGER, [createtime] TEXT, [payflag] TEXT, [ext1] INTEGER,[oversea_pay] INTEGER,[oversea_copyright] TEXT,[musictype] INTEGER,[albumid] INTEGER,[imageurl] TEXT,[tpay] INTEGER,[limitQuality] INTEGER,[limitQualityMode] INTEGER,[psrc] TEXT,[isstar] INTEGER,[playPay] TEXT,[overseasPlayPay] TEXT,[downloadPay] TEXT,[overseasDownloadPay] TEXT,[paytagindex] TEXT,[feetype] TEXT,[mPlayLinkInfo] TEXT,[mZenraTroPlayLinkInfo] TEXT,[mLimitPosition] TEXT,[musicBindTag] INTEGER,[bitSwitch] INTEGER,[isRedSong] INTEGER,[refrainstart] INTEGER,[refrainend] INTEGER,[releaseDate] TEXT,[artistImageUrl] TEXT)");
        // The CREATE INDEX statements have no IF NOT EXISTS clause. When onUpgrade reruns onCreate
        // and the index already exists, SQLite raises an error, and execSafe only logs it.
        execSafe(db, "CREATE INDEX LIST_MUSIC_INDEX ON kwhd_music(listid)");
        // file is UNIQUE ON CONFLICT REPLACE, so inserting a row with an existing file value
        // replaces the older row instead of failing.
        execSafe(db, "CREATE TABLE IF NOT EXISTS [kwhd_downpathmusicfiles] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [rid] INTEGER NOT NULL,[bitrate] INTEGER NOT NULL, [file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)");
        execSafe(db, "CREATE INDEX BITRATE_TABLE_INDEX ON kwhd_downpathmusicfiles(rid)");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [kwhd_radio] ([ListID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [ListName] TEXT NOT NULL, [ParentID] INTEGER, [Radio] INTEGER, [ServerID] INTEGER, [Picture] TEXT)");
        // filepath is UNIQUE with the default conflict action, so inserting a second row with the
        // same filepath fails unless the caller picks another conflict mode.
        execSafe(db, "CREATE TABLE IF NOT EXISTS [download_when_play_list] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [rid] INTEGER NOT NULL, [sign] TEXT, [cloudSource] INTEGER, [name] TEXT NOT NULL, [filepath] TEXT NOT NULL UNIQUE, [createtime] INTEGER NOT NULL, [lastusetime] INTEGER NOT NULL, [cachetype] INTEGER NOT NULL, [cachefrom] INTEGER NOT NULL, [trystarttime] INTEGER NOT NULL, [tryendtime] INTEGER NOT NULL, [refrainstart] INTEGER NOT NULL, [refrainend] INTEGER NOT NULL, [playPay] TEXT,[paytagindex] TEXT,[payflag] TEXT, [duration] INTEGER, [ext3] INTEGER, [payversion] INTEGER, [oversea_pay] INTEGER,[overseasPlayPay] TEXT,[bitrate] INTEGER NOT NULL, [artist] TEXT, [album] TEXT, [size] INTEGER NOT NULL)");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [mvdown] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [listid] INTEGER NOT NULL DEFAULT (0), [rid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, [artistid] INTEGER, [album] TEXT NOT NULL, [duration] INTEGER, [hot] INTEGER, [source] TEXT NOT NULL, [resource] TEXT NOT NULL, [hasmv] INTEGER, [mvquality] TEXT NOT NULL,[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, [fileformat] TEXT NOT NULL, [filesize] INTEGER, [createtime] TEXT,[mviconurl] \t\t\tTEXT)");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [car_effect] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [effectid] INTEGER, [name] TEXT,[carname] TEXT,[EQ0] INTEGER, [EQ1] INTEGER, [EQ2] INTEGER, [EQ3] INTEGER, [EQ4] INTEGER, [EQ5] INTEGER, [EQ6] INTEGER, [EQ7] INTEGER, [EQ8] INTEGER, [EQ9] INTEGER, [LFreqSpkCompMode] INTEGER, [HFreqSpkCompMode] INTEGER, [SpeakerCount] INTEGER, [BassGain] INTEGER, [Clarity] INTEGER, [I360Surround] INTEGER, [showing] INTEGER, [ImgEnhance] INTEGER)");
        execSafe(db, createFmCurlistSql);
        execSafe(db, createFmRecentSql);
        execSafe(db, "CREATE TABLE IF NOT EXISTS [table_cloud_task] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [cloudid] INTEGER, [uid] INTEGER, [name] TEXT,[op] INTEGER NOT NULL, [rids] TEXT )");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [video_download] ([id] INTEGER NOT NULL PRIMARY KEY , [name] TEXT ,[type] INTEGER  , [quality] INTEGER  , [state] INTEGER  , [totalSize] INTEGER  , [currentSize] INTEGER  , [extra] TEXT )");
        // date is the primary key, so this table holds one row per distinct date text.
        execSafe(db, "CREATE TABLE IF NOT EXISTS [play_traffic] ([date] TEXT NOT NULL PRIMARY KEY , [type] INTEGER  , [traffic] INTEGER )");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [kw_recently_play_music] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [uid] TEXT NOT NULL DEFAULT '', [type] TEXT NOT NULL, [rid] INTEGER NOT NULL, [name] TEXT NOT NULL DEFAULT '', [artist] TEXT NOT NULL DEFAULT '', [artistId] INTEGER NOT NULL DEFAULT 0, [album] TEXT NOT NULL DEFAULT '', [albumId] INTEGER NOT NULL DEFAULT 0, [duration] INTEGER NOT NULL DEFAULT 0, [imageUrl] TEXT NOT NULL DEFAULT '', [isStar] INTEGER NOT NULL DEFAULT 0, [musicType] INTEGER NOT NULL DEFAULT 0, [tag] TEXT NOT NULL DEFAULT '', [hasMv] INTEGER NOT NULL DEFAULT 0, [mvQuality] TEXT NOT NULL DEFAULT '', [mvIconUrl] TEXT NOT NULL DEFAULT '', [tryStartTime] INTEGER NOT NULL DEFAULT 0, [tryStopTime] INTEGER NOT NULL DEFAULT 0, [hasKalaok] INTEGER NOT NULL DEFAULT 0, [hot] INTEGER NOT NULL DEFAULT 0, [payType] INTEGER NOT NULL DEFAULT 0, [bitSwitch] INTEGER NOT NULL DEFAULT 0, [encryptType] INTEGER NOT NULL DEFAULT 0, [ts] INTEGER NOT NULL DEFAULT 0, [synced] INTEGER NOT NULL DEFAULT 0, [progress] INTEGER NOT NULL DEFAULT 0, [bookId] INTEGER NOT NULL DEFAULT 0)");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [kw_recently_play_mv] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [uid] TEXT NOT NULL DEFAULT '', [vid] INTEGER NOT NULL, [title] TEXT NOT NULL DEFAULT '', [img] TEXT NOT NULL DEFAULT '', [duration] INTEGER NOT NULL DEFAULT 0, [commentCount] INTEGER NOT NULL DEFAULT 0, [playCount] INTEGER NOT NULL DEFAULT 0, [source] TEXT NOT NULL DEFAULT '', [userName] TEXT NOT NULL DEFAULT '', [userHeadPic] TEXT NOT NULL DEFAULT '', [rate] TEXT NOT NULL DEFAULT '', [extra] TEXT NOT NULL DEFAULT '', [sysTemPlayTime] INTEGER NOT NULL DEFAULT 0, [searchKeyword] TEXT NOT NULL DEFAULT '', [searchSNUM] TEXT NOT NULL DEFAULT '', [searchNO] TEXT NOT NULL DEFAULT '', [searchMode] TEXT NOT NULL DEFAULT '', [ts] INTEGER NOT NULL DEFAULT 0, [synced] INTEGER NOT NULL DEFAULT 0)");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [kw_recently_play_recent_book] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [uid] TEXT NOT NULL DEFAULT '', [bookId] INTEGER NOT NULL, [chapterId] INTEGER NOT NULL DEFAULT 0, [bookName] TEXT NOT NULL DEFAULT '', [chapterName] TEXT NOT NULL DEFAULT '', [artist] TEXT NOT NULL DEFAULT '', [recentIndex] INTEGER NOT NULL DEFAULT 0, [progress] INTEGER NOT NULL DEFAULT 0, [duration] INTEGER NOT NULL DEFAULT 0, [img] TEXT NOT NULL DEFAULT '', [lastAccessTime] INTEGER NOT NULL DEFAULT 0, [categoryId] INTEGER NOT NULL DEFAULT -1, [count] INTEGER NOT NULL DEFAULT 0, [ts] INTEGER NOT NULL DEFAULT 0, [synced] INTEGER NOT NULL DEFAULT 0)");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [kw_recently_play] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [uid] TEXT NOT NULL DEFAULT '', [type] TEXT NOT NULL, [rid] INTEGER NOT NULL, [name] TEXT NOT NULL DEFAULT '', [img] TEXT NOT NULL DEFAULT '', [artist] TEXT NOT NULL DEFAULT '', [musiccnt] INTEGER NOT NULL DEFAULT 0, [listencnt] TEXT NOT NULL DEFAULT '', [publish] TEXT NOT NULL DEFAULT '', [subId] INTEGER NOT NULL DEFAULT 0, [categoryId] INTEGER NOT NULL DEFAULT 0, [subCategoryId] INTEGER NOT NULL DEFAULT 0, [digest] TEXT NOT NULL DEFAULT '', [ts] INTEGER NOT NULL DEFAULT 0, [synced] INTEGER NOT NULL DEFAULT 0)");
        // albumId is UNIQUE here and in the long_audio_album and temp_play_list_album tables, so
        // each holds one row per album; long_audio_recent_musics keys uniqueness on rid instead.
        execSafe(db, "CREATE TABLE IF NOT EXISTS [long_audio_recent_info] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[albumId] INTEGER UNIQUE NOT NULL, [rid] INTEGER NOT NULL, [albumName] TEXT NOT NULL, [musicName] TEXT NOT NULL, [artist] TEXT, [indexInAlbum] INTEGER NOT NULL, [progress] INTEGER NOT NULL, [duration] INTEGER NOT NULL, [img] TEXT, [lastAccessTime] INTEGER NOT NULL, [categoryId] INTEGER NOT NULL )");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [long_audio_album] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[albumId] INTEGER UNIQUE NOT NULL, [albumName] TEXT NOT NULL, [title] TEXT, [artist] TEXT, [songNum] INTEGER NOT NULL, [playCnt] INTEGER NOT NULL, [coverImg] TEXT, [bigCoverImg] TEXT, [updateStatus] INTEGER NOT NULL, [artistImg] TEXT, [desc] TEXT, [summary] TEXT, [rankName] TEXT, [rankInfo] TEXT, [rankId] INTEGER, [rankChildId] INTEGER, [sourceId] INTEGER, [urlscheme] TEXT, [categoryId] INTEGER NOT NULL )");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [long_audio_recent_musics] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[rid] INTEGER UNIQUE NOT NULL, [albumId] INTEGER NOT NULL, [albumName] TEXT NOT NULL, [playCnt] INTEGER, [name] TEXT NOT NULL, [releasedate] TEXT, [artist] TEXT, [duration] INTEGER NOT NULL, [indexInAlbum] INTEGER NOT NULL, [resource] TEXT, [lastAccessTime] INTEGER NOT NULL, [progress] INTEGER NOT NULL )");
        execSafe(db, "CREATE TABLE IF NOT EXISTS [temp_play_list_album] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[albumId] INTEGER UNIQUE NOT NULL, [albumName] TEXT NOT NULL, [title] TEXT, [artist] TEXT, [songNum] INTEGER NOT NULL, [playCnt] INTEGER NOT NULL, [coverImg] TEXT, [bigCoverImg] TEXT, [updateStatus] INTEGER NOT NULL, [artistImg] TEXT, [desc] TEXT, [summary] TEXT, [rankName] TEXT, [rankInfo] TEXT, [rankId] INTEGER, [rankChildId] INTEGER, [sourceId] INTEGER, [digest] INTEGER, [isstar] INTEGER, [localTypeStr] TEXT, [urlscheme] TEXT, [categoryId] INTEGER NOT NULL )");
    }

    /**
     * Called by SQLiteOpenHelper when the file's version is above the requested one. It saves that
     * version under SEC_DB / db_old_version so the next init opens at it, posts a toast, waits two
     * seconds and throws an Error. The constructor's catch of Exception does not stop that Error.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            MultiProcessPrefs.setIntValue("SEC_DB", "db_old_version", oldVersion, false);
            ToastUtils.postShow("数据库加载异常，请尝试重新启动应用!");
            try {
                // The pause comes after the toast is posted and before the Error is thrown, giving
                // the toast time to show.
                Thread.sleep(2000L);
            } catch (Exception ex) {

            }
            throw new Error("Can't downgrade database from version " + oldVersion + " to " + newVersion);
        }
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    /**
     * Reruns onCreate first so that tables absent from an older file exist. Next it registers a
     * callback under EventKind.DATABASE_OBSERVER whose call invokes onDatabaseUpgrade on its
     * observer. Last, it runs migrate with the versions SQLiteOpenHelper passed in.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        EventBus.getInstance().subscribe(EventKind.DATABASE_OBSERVER, new EventBus.TypedCallback<DatabaseObserver>() {
            @Override
            public void call() {
                observer.onDatabaseUpgrade();
            }
        });
        // migrate runs after onCreate, so its steps work on tables that onCreate may have just
        // created with the current column set.
        migrate(db, oldVersion, newVersion);
    }

    public static MusicDatabase getInstance() {
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The lock is a ReentrantLock: the holding thread may call this again without blocking but
     * needs one unlockDatabase per call, and other threads wait until the count reaches zero.
     */
    public void lockDatabase(String from) {
        this.lock.lock();
    }

    /**
     * Must run on the thread that took the lock; otherwise ReentrantLock throws
     * IllegalMonitorStateException.
     */
    public void unlockDatabase() {
        this.lock.unlock();
    }
}
