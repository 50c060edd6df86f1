/*
 * Keeps the app's downloaded and cached song files in step with a content-provider table of (rid,
 * bitrate, file) rows and answers "which file, at what bitrate" lookups. reloadDownloadItems
 * mirrors that table into a static map from rid to records sorted highest bitrate first; the
 * bitrate getters read only that map. saveBitrateInfo and removeBitrateInfo change the table, then
 * reload the map and signal the other process. Cache-file lookups scan directory 7 for names of
 * the form prefix + rid + "." + bitrate + ..., and readBitrateFromPath reads the bitrate back from
 * the second dot-separated field. init must run first: it sets the handler used by the two
 * delete*Async methods and registers the content observer.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.util.CharsetDecoder;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.StreamUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.DownloadProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.evbevik.EvbeVikGlobalInfo;
import app.musiccache.SongCacheHelper;
import app.provider.KuwoProviderUtils;
import app.sign.LongPair;
import player.PlayerManager;
import playcache.CacheManager;

import events.EventBus;
import events.ThreadMessageHandler;

import app.cache.CacheLookup;
import cache.CacheTask;

import cache.CacheContentObserver;
import cache.PendingDeleteList;
import cache.PendingDeletes;

import logging.ErrorLogger;
import logging.Logger2;

/**
 * Every member is static, so the map, URIs, handler and observer are shared by all callers in the
 * process.
 */
public final class DownloadCacheManager {
	private static final String TAG = "DownCacheMgr";
	/**
	 * Both URIs point into the same provider. notifyChange and init use one or the other depending
	 * on whether this is the main process.
	 */
	private static Uri localFilesUri;
	private static Uri remoteFilesUri;
	/**
	 * Created and registered once, on the first init call.
	 */
	private static CacheContentObserver contentObserver;
	/**
	 * Stays null until init runs. Until then deleteCacheFileAsync and deleteTempFileAsync log a
	 * warning and do nothing.
	 */
	private static ThreadMessageHandler messageHandler;
	/**
	 * Rebuilt wholesale by reloadDownloadItems. Each list keeps the query's bitrate-descending
	 * order, so index 0 is the highest bitrate recorded for that rid.
	 */
	private static final Map<Long, List<DownloadSongInfo>> downloadedItems;
	private static final String[] bitrateFileColumns;
	private static final String[] maxBitrateColumn;
	/**
	 * Projection used by reloadDownloadItems. Reload checks that each of these columns is present
	 * before it reads any row.
	 */
	private static final String[] ridBitrateFileColumns;
	private static DownloadCacheManager instance;
	
	static {
		localFilesUri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles");
		remoteFilesUri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles_remote");
		downloadedItems = new HashMap<Long, List<DownloadSongInfo>>();
		bitrateFileColumns = new String[]{"bitrate", "file"};
		maxBitrateColumn = new String[]{"max(bitrate)"};
		ridBitrateFileColumns = new String[]{"rid", "bitrate", "file"};
		DownloadCacheManager.instance = new DownloadCacheManager();
	}
	
	public DownloadCacheManager() {
		super();
	}
	
	/**
	 * Returns a path in directory 7, or null. SONG and DOWNMV first try an exact
	 * "rid.targetBitrate.*.dat" match. Failing that, the loop picks by the bitrate parsed from
	 * each name. Example: for a non-lossless SONG with target 128 and files 42.96.x.dat and
	 * 42.320.x.dat, the first listed file with bitrate 128 or more wins, here 42.320.x.dat.
	 */
	public static String findCacheFilePath(final DownloadProxy.DownType type, final boolean byName, final MusicQuality quality, final long rid) {
		File[] cacheFiles = null;
		File fallbackFile = null;
		if (quality == null) {
			return null;
		}
		int targetBitrate = CacheLookup.getBitrate(quality, type);

		if (type == DownloadProxy.DownType.SONG || type == DownloadProxy.DownType.DOWNMV) {
			String suffix = rid + "." + targetBitrate + ".*.dat";
			// When several files match, the first entry the listing returns is taken.
			cacheFiles = FileUtils.listFilesByPattern(DirIdResolver.getDirectory(7), suffix);
			if (cacheFiles != null && cacheFiles.length > 0) {
				return cacheFiles[0].getPath();
			}
		}

		// This listing is thrown away when byName is set; the try_cache_ pattern below replaces
		// it.
		cacheFiles = FileUtils.listFilesByPattern(DirIdResolver.getDirectory(7), rid + ".*.dat");
		if (byName) {
			String suffix = rid + ".";
			cacheFiles = FileUtils.listFilesByPattern(DirIdResolver.getDirectory(7), "try_cache_" + suffix + "*.dat");
		}

		if (cacheFiles == null || cacheFiles.length == 0) {
			return null;
		}

		// Lossless qualities need an exact bitrate match
		boolean exactMatch = quality.ordinal() >= MusicQuality.ZPGA501.ordinal();

		for (File currentFile : cacheFiles) {
			// try_cache_ files are returned as found, with no bitrate check.
			if (byName) {
				return currentFile.getPath();
			}

			String filePath = currentFile.getPath();
			int fileBitrate = readBitrateFromPath(filePath);
			// Every type except SONG ignores quality. A file of bitrate 25..48 is returned at
			// once, one of 24 or less is kept as the fallback (the last such file wins), and
			// higher bitrates are skipped.
			if (type != DownloadProxy.DownType.SONG) {
				if (fileBitrate <= 24) {
					fallbackFile = currentFile;
				} else if (fileBitrate <= 48) {
					return currentFile.getPath();
				}
				continue;
			}

			// exactMatch (lossless) needs bitrate == target. Otherwise any bitrate at or above
			// target is accepted. Example: target 128 accepts 320 but rejects 96.
			if (exactMatch) {
				if (fileBitrate == targetBitrate) {
					return currentFile.getPath();
				}
			} else if (fileBitrate >= targetBitrate) {
				return currentFile.getPath();
			}
		}
		// Only non-SONG types ever set fallbackFile, so a SONG lookup with no match returns null.
		return fallbackFile != null ? fallbackFile.getPath() : null;
	}
	
	/**
	 * Rebuilds the file name a finished task would have and returns it only if the file exists as
	 * readable and non-empty. Example: a PLAY task, rid 42, music type 0, tags q/b/f gives dir7 +
	 * "cache_42.q.b.f.dat". Returns null when task, music or info is null.
	 */
	public static String buildCacheFilePath(final CacheTask task) {
		if (task != null && task.music != null && task.info != null) {
			final long rid = task.music.rid;
			final StringBuilder sb = new StringBuilder(DirIdResolver.getDirectory(7));
			final DownloadProxy.DownType downType = task.downType;
			// PLAY and PREFETCH files get the "cache_" prefix; other down types use the bare rid.
			if (downType == DownloadProxy.DownType.PLAY || downType == DownloadProxy.DownType.PREFETCH) {
				sb.append("cache_");
			}
			sb.append(rid);
			// Music type 1 puts the literal "2496" where the bitrate tag goes, and type 3 puts
			// "51" where the quality tag goes. Every other type uses all three tags from
			// task.info.
			if (task.music.getMusicType() == 1) {
				sb.append(".").append(task.info.qualityTag).append(".").append("2496").append(".")
						.append("dat");
			} else if (task.music.getMusicType() == 3) {
				sb.append(".").append("51").append(".").append(task.info.formatTag).append(".")
						.append("dat");
			} else {
				sb.append(".").append(task.info.qualityTag).append(".").append(task.info.bitrateTag).append(".")
						.append(task.info.formatTag).append(".")
						.append("dat");
			}
			final String string = sb.toString();
			// A zero-length file counts as absent, so a partly created cache file is not reported.
			if (FileUtils.isFileReadable(string) && FileUtils.getFileSize(string) > 0L) {
				return string;
			}

		}
		return null;
	}
	
	/**
	 * Stores the handler and refills the map on every call. The observer is built and registered
	 * only while contentObserver is still null, so repeat calls do not register a second one.
	 */
	public static void init(final ThreadMessageHandler messageHandler) {
		Logger2.debug("DownCacheMgr", "init: " + messageHandler);
		DownloadCacheManager.messageHandler = messageHandler;
		reloadDownloadItems();
		if (DownloadCacheManager.contentObserver == null) {
			DownloadCacheManager.contentObserver = new CacheContentObserver(App.getInstance().getMainThreadHandler());
			if (App.getInstance().isMainProcess()) {
				Logger2.debug("DownCacheMgr", " registerContentObserver " + DownloadCacheManager.remoteFilesUri);
				// In the main process the observer listens on the remote URI, while notifyChange
				// in the main process signals the local URI, and other processes do the reverse.
				// Each process's observer therefore fires on the other process's writes, not its
				// own.
				KuwoProviderUtils.INSTANCE.registerObserver(DownloadCacheManager.remoteFilesUri, true, DownloadCacheManager.contentObserver);
			} else {
				Logger2.debug("DownCacheMgr", " registerContentObserver " + DownloadCacheManager.localFilesUri);
				KuwoProviderUtils.INSTANCE.registerObserver(DownloadCacheManager.localFilesUri, true, DownloadCacheManager.contentObserver);
			}
		}
	}
	
	/**
	 * True only when no char is above U+00FF and at least one is U+0080 or higher. Example: "abc"
	 * gives false, "é" gives true, any CJK char gives false, and an empty string gives false.
	 */
	private static boolean isExtendedLatin(final String s) {
		final int length = s.length();
		int more255 = 0;
		for (int i = 0; i < length; ++i) {
			final char char1 = s.charAt(i);
			if (char1 > '\u00ff') {
				return false;
			}
			if (char1 >= '\u0080') {
				more255 = 1;
			}
		}
		return more255 != 0;
	}
	
	/**
	 * Despite the name, this moves source onto target. It first deletes source's info sidecar,
	 * then returns true if the two paths are equal or the move succeeds. The sidecar is deleted
	 * even when the move then fails. Null arguments return false and touch nothing.
	 */
	public static boolean isSameFileName(final String source, final String target) {
		if (source == null || target == null) {
			return false;
		}
		deleteInfoFile(source);
		return source.equals(target) || FileUtils.moveFile(source, target, true);
	}
	
	/**
	 * Same as isSameFileName, but uses the case-insensitive move. The info sidecar of source is
	 * deleted first either way.
	 */
	public static boolean isSameFileNameIgnoreCase(final String source, final String target) {
		if (source == null || target == null) {
			return false;
		}
		deleteInfoFile(source);
		return source.equals(target) || FileUtils.moveFileIgnoreCase(source, target, true);
	}
	
	/**
	 * Pairs with the registration in init: the main process signals the local URI and the other
	 * processes signal the remote one, so each side's observer hears the other side's writes.
	 */
	private static void notifyChange() {
		if (App.getInstance().isMainProcess()) {
			Logger2.debug("DownCacheMgr", " notifyChange " + localFilesUri);
			App.getApplication().getContentResolver().notifyChange(localFilesUri, null);
		} else {
			Logger2.debug("DownCacheMgr", " notifyChange " + DownloadCacheManager.remoteFilesUri);
			App.getApplication().getContentResolver().notifyChange(DownloadCacheManager.remoteFilesUri, null);
		}
	}
	
	/**
	 * Deletes every row for this rid. The map is reloaded and the change signalled only if at
	 * least one row was removed. Provider exceptions are swallowed, so a failure just leaves the
	 * map as it was.
	 */
	public static void removeBitrateInfo(final long rid) {
		ErrorLogger.log("DownCacheMgr", "removeDownloadSongBitrateInfo: " + rid);
		try {
			final Uri withAppendedPath = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles");
			if (KuwoProviderUtils.INSTANCE.delete(withAppendedPath, "rid=?", new String[] { String.valueOf(rid) }) > 0L) {
				reloadDownloadItems();
				notifyChange();
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * A blank path inserts nothing and returns quietly. A successful insert (non-null result URI)
	 * is followed by a map reload and a change signal, so later bitrate lookups see the new row at
	 * once.
	 */
	public static void saveBitrateInfo(final long rid, final int bitrate, final String path) {
		ErrorLogger.log("DownCacheMgr", "saveDownloadSongBitrate rid:" + rid + ",bitrate:" + bitrate + ",path:" + path);
		try {
			final ContentValues values = new ContentValues();
			values.put("rid", Long.valueOf(rid));
			values.put("bitrate", Integer.valueOf(bitrate));
			values.put("file", path);
			if (!FileUtils.isBlankPath(path) && KuwoProviderUtils.INSTANCE.insert(Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles"), values) != null) {
				reloadDownloadItems();
				notifyChange();
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Writes two ints with StreamUtils.writeInt: the down type's ordinal, then value.
	 * readBitrateFromFile reads them back in that order. IO failures are ignored and a null file
	 * is a no-op.
	 */
	private static void writeInfoFile(final File file, final DownloadProxy.DownType downType, final int value) {
		if (file == null) {
			return;
		}
		try {
			final FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				StreamUtils.writeInt(fileOutputStream, downType.ordinal());
				StreamUtils.writeInt(fileOutputStream, value);
			} finally {
				fileOutputStream.close();
			}
		} catch (IOException ex) {
		}
	}
	
	/**
	 * Fills in title, artist and album tags from music, using the native MediaFormat. Returns
	 * false if the library is not loaded, the file is encrypted, the extension is not one of
	 * aac/mp3/flac/ape/dat/song, music is null, all three fields are empty, or open fails. Once
	 * open succeeds it returns true, even if nothing was written.
	 */
	public static boolean writeMetadata(String file, Music music) {
		String title, encodeTitle, artist, encodeArtist, album, encodeAlbum;
		boolean wrote = false;

		boolean loaded = MediaFormat.isLoad();
		if (!loaded || FileUtils.isEncryptedFile(file)) {
			return false;
		}

		String ext = FileUtils.getFileExtension(file);
		if (!"aac".equalsIgnoreCase(ext) && !"mp3".equalsIgnoreCase(ext) && !"flac".equalsIgnoreCase(ext) && !"ape".equalsIgnoreCase(ext) && !"dat".equalsIgnoreCase(ext) && !"song".equalsIgnoreCase(ext)) {
			return false;
		}
		if (music == null) {
			return false;
		}
		if (!TextUtils.isEmpty(music.name) || !TextUtils.isEmpty(music.artist) || !TextUtils.isEmpty(music.album)) {
			MediaFormat mf = new MediaFormat();
			// save is called only when at least one tag changed. close runs either way once open
			// has succeeded.
			if (mf.open(file)) {
				title = mf.title();
				encodeTitle = encodeForTag(title);
				// A tag is replaced when music has a value and the current tag is empty, is
				// "kuwo", or changes under encodeForTag. Example: plain ASCII "abc" passes through
				// unchanged and is kept, while a title in the U+0080..U+00FF range that decodes
				// differently, or decodes to garbled text (null), is overwritten.
				if (!TextUtils.isEmpty(music.name)
						&& (TextUtils.isEmpty(encodeTitle) || "kuwo".equals(encodeTitle) || !encodeTitle.equals(title))) {
					mf.setTitle(music.name);
					wrote = true;
					Logger2.debug(TAG, "setTitle willWrite:" + music.name + ", rawTitle:" + title + ", afterEncode(original):" + encodeTitle + ", file:" + file);
				}

				artist = mf.artist();
				encodeArtist = encodeForTag(artist);
				if (!TextUtils.isEmpty(music.artist)
						&& (TextUtils.isEmpty(encodeArtist) || "kuwo".equals(encodeArtist) || !encodeArtist.equals(artist))) {
					mf.setArtist(music.artist);
					wrote = true;
					Logger2.debug(TAG, "setArtist willWrite:" + music.artist + ", rawArtist:" + artist + ", afterEncode(original):" + encodeArtist + ", file:" + file);
				}

				album = mf.album();
				encodeAlbum = encodeForTag(album);
				if (!TextUtils.isEmpty(music.album)
						&& (TextUtils.isEmpty(encodeAlbum) || "kuwo".equals(encodeAlbum) || !encodeAlbum.equals(album))) {
					mf.setAlbum(music.album);
					wrote = true;
					Logger2.debug(TAG, "setAlbum willWrite:" + music.album + ", rawAlbum:" + album + ", afterEncode(original):" + encodeAlbum + ", file:" + file);
				}

				if (wrote) {
					Logger2.debug(TAG, "mediaFormat.save() called. music=" + music.name + "--" + music.artist + "--" + music.album
							+ " | rawTitle=" + title
							+ " | rawArtist=" + artist
							+ " | rawAlbum=" + album
							+ " | file=" + file);
					mf.save();
				}
				mf.close();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clears the map before querying, so a null cursor, a missing column or an exception leaves it
	 * empty or partly filled. The "bitrate desc" order is what lets checkDownloadBitrate,
	 * getDownloadMusicBitrate and getDownloadSong take the first existing match as the highest
	 * one.
	 */
	public static void reloadDownloadItems() {
		DownloadCacheManager.downloadedItems.clear();
		try {
			Logger2.info("DownCacheMgr", "updateDownloadItems start ");
			final Cursor query = KuwoProviderUtils.INSTANCE.query(Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles"), DownloadCacheManager.ridBitrateFileColumns, null, null, "bitrate desc");
			if (query != null) {
				try {
					final int ridColumn = query.getColumnIndex("rid");
					final int bitrateColumn = query.getColumnIndex("bitrate");
					final int fileColumn = query.getColumnIndex("file");
					// If any expected column is absent, no rows are read and the "end" log is
					// skipped; the finally block still closes the cursor.
					if (ridColumn != -1 && bitrateColumn != -1 && fileColumn != -1) {
						while (query.moveToNext()) {
							final long rid = query.getLong(ridColumn);
							final int bitrate = query.getInt(bitrateColumn);
							final String string = query.getString(fileColumn);
							final DownloadSongInfo song = new DownloadSongInfo();
							song.path = string;
							song.bitrate = bitrate;
							final Map<Long, List<DownloadSongInfo>> downloadedItems = DownloadCacheManager.downloadedItems;
							// Get-or-create per rid. Putting the same list back under its key
							// changes nothing for an existing entry.
							List<DownloadSongInfo> list = downloadedItems.get(rid);
							if (list == null) {
								list = new ArrayList<DownloadSongInfo>();
							}
							list.add(song);
							downloadedItems.put(rid, list);
							Logger2.info("DownCacheMgr", StringUtils.formatString("updateDownloadItems downloadedItems put rid:%s bitrate:%s path:%s", rid, bitrate, song));
						}
					} else {
						Logger2.error("DownCacheMgr", "updateDownloadItems Missing required column(s) in query result");
						return;
					}
				} catch (Exception e) {
					Logger2.errorWithException("DownCacheMgr", " m:setDataSource ", e);
				} finally {
					if (!query.isClosed()) {
						query.close();
					}
				}
			} else {
				Logger2.error("DownCacheMgr", "updateDownloadItems Database query returned null cursor");
				return;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		Logger2.info("DownCacheMgr", "updateDownloadItems end ");
	}
	
	/**
	 * Walks the rid's list from the highest bitrate down and returns the first bitrate at or above
	 * minBitrate whose file still exists. Example: rows 320 (file missing) and 128, with
	 * minBitrate 100, return 128. Returns 0 when nothing qualifies.
	 */
	public static int checkDownloadBitrate(final long rid, final int minBitrate) {
		try {
			final List<DownloadSongInfo> list = DownloadCacheManager.downloadedItems.get(rid);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); ++i) {
					final DownloadSongInfo downloadSongInfo = list.get(i);
					if (downloadSongInfo.bitrate >= minBitrate && FileUtils.isFileExists(downloadSongInfo.path)) {
						return downloadSongInfo.bitrate;
					}
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log("DownCacheMgr", "" + ex);
		}
		ErrorLogger.log("DownCacheMgr", "checkDownloadSongBitrate end ");
		return 0;
	}
	
	/**
	 * Deletes source's info sidecar, then treats equal paths as done. Otherwise the existing
	 * target is deleted before the rename is attempted, and the rename result is returned.
	 */
	public static boolean replaceFile(final String source, final String target) {
		if (source == null || target == null) {
			return false;
		}
		deleteInfoFile(source);
		if (source.equals(target)) {
			return true;
		}
		FileUtils.deleteFile(target);
		return FileUtils.renameFile(source, target);
	}
	
	/**
	 * The bitrate goes only into the name: path "/d/42.song" with bitrate 320 gives
	 * "/d/42.song.320.info". The content stores the down type and 0, so getBitrateFromInfoFile,
	 * which parses the name, is the reader that recovers 320.
	 */
	public static File createInfoFile(final String path, final DownloadProxy.DownType downType, final int bitrate) {
		final File file = new File(new StringBuilder(path).append(".").append(bitrate).append(".").append("info").toString());
		writeInfoFile(file, downType, 0);
		return file;
	}
	
	/**
	 * Returns null for empty input. Text that isExtendedLatin rejects comes back unchanged.
	 * Otherwise the CharsetDecoder result is returned, or null if that result is judged garbled.
	 */
	private static String encodeForTag(final String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		if (!isExtendedLatin(s)) {
			return s;
		}
		final String decodeText = CharsetDecoder.decodeText(s);
		if (CharsetDecoder.isGarbled(decodeText)) {
			return null;
		}
		return decodeText;
	}
	
	/**
	 * Needs init to have supplied a handler; the deletion runs later on that handler's thread.
	 * Paths ending in "song" are deleted alone, paths ending in "dat" also lose their info
	 * sidecar, and any other path is left untouched.
	 */
	public static void deleteCacheFileAsync(final String path) {
		final ThreadMessageHandler messageHandler = getMessageHandler();
		if (messageHandler == null) {
			Logger2.warning("DownCacheMgr", "deleteCacheFile threadMessageHandler is null");
			return;
		}
		Handler handler = messageHandler.getHandler();
		if (handler == null) {
			Logger2.warning("DownCacheMgr", "deleteCacheFile handler is null");
			return;
		}
		Logger2.warning("DownCacheMgr", "deleteCacheFile asyncRunTargetHandler");
		EventBus.instance().asyncRunTargetHandler(handler, new EventBus.Callback() {
			@Override
			public void onEvent() {
				// The song check comes first, so a path is never treated as both kinds.
				if (isSongFile(path)) {
					FileUtils.deleteFile(path);
				} else if (isDatFile(path)) {
					deleteInfoFile(path);
					FileUtils.deleteFile(path);
				}
			}
		});
	}
	
	/**
	 * findInfoFile may already have deleted the sidecar itself (when path is unreadable) and
	 * returned null, so either way no sidecar remains afterwards.
	 */
	public static void deleteInfoFile(final String path) {
		final File infoFile = findInfoFile(path);
		if (infoFile != null) {
			infoFile.delete();
		}
	}
	
	/**
	 * Unlike deleteCacheFileAsync, this goes through syncRunTargetHandler. It removes the info
	 * sidecar and the file whatever the extension.
	 */
	public static void deleteTempFileAsync(final String path) {
		final ThreadMessageHandler messageHandler = getMessageHandler();
		if (messageHandler == null) {
			Logger2.warning("DownCacheMgr", "deleteTempFile threadMessageHandler is null");
			return;
		}
		final Handler handler = messageHandler.getHandler();
		if (handler == null) {
			Logger2.warning("DownCacheMgr", "deleteTempFile handler is null");
			return;
		}
		Logger2.warning("DownCacheMgr", "deleteTempFile syncRunTargetHandler");
		EventBus.instance().syncRunTargetHandler(handler, new EventBus.Callback() {
			@Override
			public void onEvent() {
				deleteInfoFile(path);
				FileUtils.deleteFile(path);
			}
		});
	}
	
	/**
	 * Produces an encrypted copy of path at target through FileServerJNI.Encrypt. Returns false
	 * for an empty or missing path or a null target. An already encrypted source is renamed to
	 * target rather than encrypted again. music and key are dereferenced unchecked on the encrypt
	 * paths, so they must be non-null there.
	 */
	public static boolean encryptMusicFile(final String path, final String target, final LongPair key, final String encryptParam, final Music music, final int quality) {
		Logger2.debug("DownCacheMgr", StringUtils.formatString("encryptMusicFile path:%s target:%s", path, target));
		if (TextUtils.isEmpty(path)) {
			Logger2.warning("DownCacheMgr", "encryptMusicFile path is null or empty");
			return false;
		}
		final File file = new File(path);
		if (!file.exists()) {
			Logger2.debug("DownCacheMgr", "encryptMusicFile path no exists return false");
			return false;
		}
		if (target == null) {
			Logger2.warning("DownCacheMgr", "encryptMusicFile target is null");
			return false;
		}
		// Lossless qualities pass mode 2 as the last Encrypt argument and every other quality
		// passes 1.
		final boolean lossless = MusicQuality.isLosslessQuality(quality);
		final File targetFile = new File(target);
		final boolean targetCompare = file.equals(targetFile);
		if (FileUtils.isEncryptedFile(path)) {
			if (targetCompare) {
				Logger2.debug("DownCacheMgr", "path equals with target and is kwm file. return true");
				return true;
			}
			final boolean moved = FileUtils.renameFile(path, target);
			Logger2.debug("DownCacheMgr", "file is kwm format, move to " + target);
			return moved;
		}
		// A different, pre-existing target is removed before encrypting into its place.
		if (targetFile.exists() && !targetCompare) {
			Logger2.debug("DownCacheMgr", "target exists，delete");
			targetFile.delete();
		}
		final boolean encrypted;
		if (targetCompare) {
			// Encrypt into a temp file first, then move it over the source
			final String string = path + ".temp";
			Logger2.debug("DownCacheMgr", "path equals with target,encrypt to temp path: " + string);
			// When target is the source itself, encryption writes to path + ".temp" and the result
			// is moved back over path.
			encrypted = FileServerJNI.Encrypt(path, string, music.rid, key.first, key.second, encryptParam, 0, lossless ? 2 : 1);
			if (encrypted) {
				// The move result is only logged; the method's result reflects the encryption
				// alone.
				Logger2.debug("DownCacheMgr", "encypted success,file move: " + FileUtils.moveFile(string, path, true));
			}
		} else {
			// After a successful encrypt to a separate target, the plain source is deleted.
			encrypted = FileServerJNI.Encrypt(path, target, music.rid, key.first, key.second, encryptParam, 0, lossless ? 2 : 1);
			if (encrypted) {
				Logger2.debug("DownCacheMgr", "encrypt success delete path: " + FileUtils.deleteFile(path));
			}
		}
		Logger2.debug("DownCacheMgr", "encryptMusicFile ret: " + encrypted);
		return encrypted;
	}
	
	/**
	 * Looks in the parent directory for name + ".*.info", the shape createInfoFile writes. If
	 * several match, the first listed is used. If the data file itself is no longer readable, that
	 * sidecar is deleted as orphaned and null is returned.
	 */
	public static File findInfoFile(final String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		final File[] listFilesByPattern = FileUtils.listFilesByPattern(FileUtils.getParentPath(path), FileUtils.getFileName(path) + ".*." + "info");
		if (listFilesByPattern == null || listFilesByPattern.length == 0) {
			return null;
		}
		if (!FileUtils.isFileReadable(path)) {
			listFilesByPattern[0].delete();
			return null;
		}
		return listFilesByPattern[0];
	}
	
	/**
	 * Strips the file's last suffix, then returns the extension of what remains. Returns null if
	 * either FileUtils step returns null.
	 */
	public static String getCacheBaseName(final String path) {
		String fileName = FileUtils.getFileName(path);
		if (fileName != null) {
			fileName = FileUtils.getFileNameWithoutSuffix(fileName);
			if (fileName != null) {
				return FileUtils.getFileExtension(fileName);
			}
		}
		return fileName;
	}
	
	/**
	 * Checks the path kinds in a fixed order: a song-file name gives the bitrate from the name, an
	 * rid cache file gives the downloaded-map bitrate for music.rid, and a download-cache path
	 * gives its cache type. A song-cache path prefers the cache writer's recorded bitrate and
	 * falls back to the cache type. Null music or no match gives 0.
	 */
	public static int getMusicBitrate(final Music music) {
		if (music == null) {
			return 0;
		}
		if (FileUtils.isSongFileName(music.filePath)) {
			return readBitrateFromPath(music.filePath);
		}
		if (FileUtils.isRidCacheFile(music.filePath)) {
			return getDownloadMusicBitrate(music.rid);
		}
		if (SongCacheHelper.isInDownloadCache(music.filePath)) {
			return SongCacheHelper.getCacheType(music.filePath);
		}
		if (SongCacheHelper.isInSongCache(music.filePath)) {
			final int cachedMusicBitrate = getCachedMusicBitrate(music.filePath);
			if (cachedMusicBitrate == 0) {
				return SongCacheHelper.getCacheType(music.filePath);
			}
			return cachedMusicBitrate;
		}
		return 0;
	}
	
	/**
	 * Song-cache paths the cache writer has no bitrate for return their cache type. Every other
	 * path takes the second dot-separated field of the name after the last "/".
	 */
	public static int readBitrateFromPath(final String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		if (SongCacheHelper.isInSongCache(path) && getCachedMusicBitrate(path) == 0) {
			return SongCacheHelper.getCacheType(path);
		}
		// The bitrate is the second dot-separated part of the file name
		final int lastIndexOf = path.lastIndexOf("/");
		// Example: "/d/42.320.f.dat" gives the name "42.320.f.dat" and the field "320". A path
		// with no "/" after index 0, a name starting with ".", or a name with an empty second
		// field returns 0.
		if (lastIndexOf > 0) {
			final String fileName = path.substring(lastIndexOf + 1, path.length());
			final int indexOf = fileName.indexOf(".");
			if (indexOf > 0) {
				final String substring = fileName.substring(indexOf + 1);
				final int endIndex = substring.indexOf(".");
				if (endIndex > 0) {
					final String bitrateText = substring.substring(0, endIndex);
					try {
						return StringUtils.parseIntOrZero(bitrateText);
					}
					catch (Exception ex) {
						return 0;
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Reads the two ints written by writeInfoFile, drops the first (the down type's ordinal) and
	 * returns the second when it is non-negative. A missing file, a short read or a negative value
	 * gives 0; sidecars made by createInfoFile hold 0 there.
	 */
	public static int readBitrateFromFile(final File file) {
		int result = 0;
		if (file != null && file.exists()) {
			try {
				final FileInputStream fileInputStream = new FileInputStream(file);
				long value;
				try {
					StreamUtils.readInt(fileInputStream);
					value = StreamUtils.readInt(fileInputStream);
				}
				finally {
					fileInputStream.close();
				}
				final int bitrate = (int) value;
				if (bitrate >= 0) {
					result = bitrate;
				}
			}
			catch (Exception ex) {
			}
		}
		return result;
	}
	
	/**
	 * Like checkDownloadBitrate with no floor: returns the highest recorded bitrate whose file
	 * still exists, or 0.
	 */
	public static int getDownloadMusicBitrate(final long rid) {
		Logger2.debug("DownCacheMgr", "getDownloadMusicBitrate: " + rid);
		try {
			final List<DownloadSongInfo> list = DownloadCacheManager.downloadedItems.get(rid);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); ++i) {
					final DownloadSongInfo downloadSongInfo = list.get(i);
					if (FileUtils.isFileExists(downloadSongInfo.path)) {
						return downloadSongInfo.bitrate;
					}
				}
			}
		} catch (Exception ex) {
		}
		return 0;
	}
	
	/**
	 * Returns the record itself rather than its bitrate. Because the list is sorted descending,
	 * this is the highest existing file at or above minBitrate, or null.
	 */
	public static DownloadSongInfo getDownloadSong(final long rid, final int minBitrate) {
		ErrorLogger.log("DownCacheMgr", "getDownloadSong: " + rid + " bitrate: " + minBitrate);
		try {
			final List<DownloadSongInfo> list = DownloadCacheManager.downloadedItems.get(rid);
			if (list == null || list.size() <= 0) {
				return null;
			}

			for (int i = 0; i < list.size(); ++i) {
				final DownloadSongInfo downloadSongInfo = list.get(i);
				if (downloadSongInfo.bitrate >= minBitrate && FileUtils.isFileExists(downloadSongInfo.path)) {
					return downloadSongInfo;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds "<dir>name-artist.aac" from the download-path setting, or directory 2 when that
	 * setting is empty. If that file is readable, it returns a record with the fixed bitrate 24.
	 * music must be non-null.
	 */
	public static DownloadSongInfo buildAacSongInfo(final Music music) {
		StringBuilder sb;
		if (!TextUtils.isEmpty(PlayerManager.getSettingsStore().getDownloadPath())) {
			sb = new StringBuilder(PlayerManager.getSettingsStore().getDownloadPath());
		}
		else {
			sb = new StringBuilder(DirIdResolver.getDirectory(2));
		}
		final String string = sb.append(FileUtils.sanitizeFileName(music.name)).append('-').append(FileUtils.sanitizeFileName(music.artist)).append(".aac").toString();
		if (FileUtils.isFileReadable(string)) {
			final DownloadSongInfo song = new DownloadSongInfo();
			song.path = string;
			song.bitrate = 24;
			return song;
		}
		return null;
	}
	
	/**
	 * Returns null, not an empty list, when no "cache_<rid>.*.song" file exists in directory 7.
	 */
	public static List<String> listCacheFiles(final long rid) {
		final ArrayList<String> list = new ArrayList<String>();
		final File[] listFilesByPattern = FileUtils.listFilesByPattern(DirIdResolver.getDirectory(7), "cache_" + rid + ".*." + "song");
		if (listFilesByPattern == null || listFilesByPattern.length == 0) {
			return null;
		}
		final int length = listFilesByPattern.length;
		int i = 0;
		while (i < length) {
			list.add(listFilesByPattern[i].getPath());
			++i;
		}
		return list;
	}
	
	private static ThreadMessageHandler getMessageHandler() {
		return DownloadCacheManager.messageHandler;
	}
	
	/**
	 * Linear search of the play-cache writer's list for an exact filePath match; the first match's
	 * bitrate wins. Returns 0 for an empty path, no match or any exception.
	 */
	public static int getCachedMusicBitrate(final String path) {
		if (!TextUtils.isEmpty(path)) {
			try {
				final List<Music> musicList = CacheManager.writer.getMusicList();
				if (musicList != null && !musicList.isEmpty()) {
					for (final Music music : musicList) {
						if (path.equals(music.filePath)) {
							return music.getBitrate();
						}
					}
				}
			} catch (Exception ex) {
			}
		}
		return 0;
	}
	
	/**
	 * DOWNMV and a null quality give null. A requestedBitrate of 0 or less is replaced by the one
	 * derived from quality and down type. Without tryCache the downloaded map is checked first,
	 * then "cache_<rid>.*.song" files. With tryCache only "try_cache_<rid>.*.song" files are
	 * searched. Example: non-lossless target 128 with downloads at 320 (file missing) and 192
	 * returns the 192 record.
	 */
	public static DownloadSongInfo findCacheSong(final DownloadProxy.DownType downType, final MusicQuality musicQuality, final boolean tryCache, final long rid, final int requestedBitrate) {
		if (downType == DownloadProxy.DownType.DOWNMV) {
			return null;
		}
		if (musicQuality == null) {
			return null;
		}
		int bitrate = requestedBitrate;
		if (bitrate <= 0) {
			bitrate = CacheLookup.getBitrate(musicQuality, downType);
		}
		// Lossless qualities need an exact bitrate match
		final boolean exactMatch = musicQuality.ordinal() >= MusicQuality.ZPGA501.ordinal();
		DownloadSongInfo song;
		if (!tryCache) {
			song = getDownloadSong(rid, bitrate);
			// For lossless quality, getDownloadSong may return a higher bitrate than asked for;
			// that record is dropped so the search goes on to exact cache files.
			if (song != null && exactMatch && song.bitrate != bitrate) {
				song = null;
			}
		}
		else {
			song = null;
		}
		if (song != null) {
			return song;
		}
		String prefix;
		if (tryCache) {
			prefix = "try_cache_";
		}
		else {
			prefix = "cache_";
		}
		final File[] listFilesByPattern = FileUtils.listFilesByPattern(DirIdResolver.getDirectory(7), prefix + rid + ".*." + "song");
		if (listFilesByPattern == null || listFilesByPattern.length == 0) {
			return null;
		}
		// A try-cache file is returned as soon as it is found, with whatever bitrate its name
		// gives, even 0.
		if (tryCache) {
			final File file = listFilesByPattern[0];
			final DownloadSongInfo trySong = new DownloadSongInfo();
			final int fileBitrate = readBitrateFromPath(file.getPath());
			trySong.path = file.getPath();
			trySong.bitrate = fileBitrate;
			return trySong;
		}
		for (final File file : listFilesByPattern) {
			final int fileBitrate = readBitrateFromPath(file.getPath());
			// Same rule as the map lookup: an exact bitrate for lossless, at least the target
			// otherwise. The first listed file that passes wins.
			if (exactMatch ? fileBitrate == bitrate : fileBitrate >= bitrate) {
				final DownloadSongInfo cacheSong = new DownloadSongInfo();
				cacheSong.path = file.getPath();
				cacheSong.bitrate = fileBitrate;
				return cacheSong;
			}
		}
		return null;
	}
	
	/**
	 * Despite the name, the result holds the cached entries to keep. With rid > 0, entries stored
	 * under that rid whose file's own rid matches and is readable are kept, and mismatched ones
	 * are queued in PendingDeletes and flushed. With rid 0, readable entries with an equal nameKey
	 * are kept.
	 */
	public static List<Music> findMusicToDelete(final long rid, final String nameKey) {
		final List<Music> result = new ArrayList<Music>();
		try {
			final List<Music> musicList = CacheManager.writer.getMusicList();
			if (musicList.isEmpty()) {
				return result;
			}
			final List<Music> candidates = new ArrayList<Music>();
			if (!musicList.isEmpty()) {
				for (int i = 0; i < musicList.size(); ++i) {
					final Music music = musicList.get(i);
					// rid takes priority; nameKey is consulted only when rid is exactly 0.
					if (rid > 0L && music.rid == rid) {
						candidates.add(music);
					}
					else if (rid == 0L && !TextUtils.isEmpty(nameKey) && nameKey.equals(music.nameKey)) {
						candidates.add(music);
					}
				}
			}
			for (final Music music : candidates) {
				// The rid is read from the file itself, so an entry listed under one rid but
				// holding another song's data is caught here.
				final long fileRid = getRidFromCacheFile(music.filePath);
				if (rid > 0L && rid == fileRid && FileUtils.isFileReadable(music.filePath)) {
					result.add(music);
					continue;
				}
				if (rid > 0L) {
					// The cached file belongs to another song, schedule it for deletion
					Logger2.error("DownCacheMgr", "addNeedDeleteCache:" + music.filePath + ",rid:" + rid + ",fileRid:" + fileRid);
					final PendingDeleteList pendingDeletes = PendingDeletes.list;
					pendingDeletes.add(music.filePath);
					pendingDeletes.flush("");
					continue;
				}
				if (!TextUtils.isEmpty(nameKey) && nameKey.equals(music.nameKey) && FileUtils.isFileReadable(music.filePath)) {
					result.add(music);
				}
			}
		}
		catch (Exception ex) {
			ErrorLogger.log("DownCacheMgr", "e:" + ex);
		}
		return result;
	}
	
	/**
	 * Returns 0 for an unreadable file. Otherwise it tries three sources in turn, moving on while
	 * the rid is 0 or less: the native reader, then the digits between "_" and "." in the name
	 * (e.g. "cache_42.320.song" gives 42), then SongCacheHelper's name parser.
	 */
	public static long getRidFromCacheFile(final String input) {
		long rid = 0L;
		if (FileUtils.isFileReadable(input)) {
			try {
				rid = FileServerJNI.getRid(input);
			}
			catch (Throwable t) {
				Logger2.error("DownCacheMgr", " m:getRidFromCacheFile error:" + t.getMessage());
				rid = 0L;
			}
			if (rid <= 0L) {
				// Catching Throwable above lets native-call errors, not only exceptions, fall
				// through to this name-based parse.
				final Matcher matcher = Pattern.compile("_(\\d+)\\.").matcher(FileUtils.getFileName(input));
				if (matcher.find()) {
					rid = StringUtils.parseLongOrZero(matcher.group(1));
				}
			}
			if (rid <= 0L) {
				rid = SongCacheHelper.parseRidFromFileName(FileUtils.getFileName(input));
				EvbeVikGlobalInfo.logTest("DownCacheMgr-getRidFromCacheFile-检测旧版畅听-rid:" + rid);
			}
		}
		return rid;
	}
	
	/**
	 * Parses the bitrate from the sidecar's name, not its content. Example: "42.song.320.info" has
	 * ".info" stripped, and the remaining extension "320" is parsed. Returns 0 when there is no
	 * sidecar or the field is empty.
	 */
	public static int getBitrateFromInfoFile(final String path) {
		int bitrate = 0;
		final File infoFile = findInfoFile(path);
		if (infoFile == null) {
			return 0;
		}
		final String extension = FileUtils.getFileExtension(FileUtils.getFileNameWithoutSuffix(infoFile.getName()));
		if (TextUtils.isEmpty(extension)) {
			return 0;
		}
		try {
			bitrate = StringUtils.parseIntOrZero(extension);
		}
		catch (NumberFormatException ex) {
		}
		return bitrate;
	}
	
	/**
	 * Names ending in "song", "dat" or "audio" have that suffix stripped before the extension is
	 * taken. A null path gives "" rather than null.
	 */
	public static String getBaseName(final String path) {
		if (path == null) {
			return "";
		}
		if (path.endsWith("song") || path.endsWith("dat") || path.endsWith("audio")) {
			return FileUtils.getFileExtension(FileUtils.getFileNameWithoutSuffix(path));
		}
		return FileUtils.getFileExtension(path);
	}
	
	/**
	 * The loop does not stop at a match, so the last readable entry with this rid in the writer's
	 * list is returned. rid of 0 or less, an empty list or any exception gives null.
	 */
	public static Music getPlayCacheFile(final long rid) {
		Music music = null;
		try {
			final List<Music> musicList = CacheManager.writer.getMusicList();
			ErrorLogger.log("DownCacheMgr", StringUtils.formatString("getPlayCacheFifle:%s cacheMusics:%s", rid, musicList.size()));
			if (musicList.size() <= 0) {
				return null;
			}
			for (int i = 0; i < musicList.size(); ++i) {
				final Music cachedMusic = musicList.get(i);
				if (rid > 0L && cachedMusic.rid == rid && !FileUtils.isBlankPath(cachedMusic.filePath) && FileUtils.isFileReadable(cachedMusic.filePath)) {
					music = cachedMusic;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log("DownCacheMgr", "e:" + ex);
		}
		return music;
	}
	
	/**
	 * Both checks use plain endsWith with no dot, so any path ending in those letters qualifies.
	 */
	public static boolean isCacheFile(final String path) {
		return isSongFile(path) || isDatFile(path);
	}
	
	public static boolean isSongFile(final String path) {
		return path != null && path.endsWith("song");
	}
	
	public static boolean isDatFile(final String path) {
		return path != null && path.endsWith("dat");
	}
	
	/**
	 * Public entry to writeInfoFile. Unlike createInfoFile, it stores the caller's value, so
	 * readBitrateFromFile returns it.
	 */
	public static void saveInfoFile(final File file, final DownloadProxy.DownType downType, final int value) {
		writeInfoFile(file, downType, value);
	}
	
	/**
	 * Passes 0 as requestedBitrate, so the target is always derived from musicQuality and
	 * downType.
	 */
	public static DownloadSongInfo getCacheSong(final DownloadProxy.DownType downType, final boolean tryCache, final MusicQuality musicQuality, final long rid) {
		return findCacheSong(downType, musicQuality, tryCache, rid, 0);
	}

	/**
	 * One downloaded or cached file and the bitrate recorded for it. bitrate has package access,
	 * so code outside this package can read only path.
	 */
	public static final class DownloadSongInfo {
		public String path;
		int bitrate;

		@Override
		public String toString() {
			return "DownloadSongInfo{" +
					"path='" + path + '\'' +
					", bitrate=" + bitrate +
					'}';
		}
	}
}
