/*
 * Music holds one song's metadata, pay bits, quality limits and a list of network resources, and
 * moves that state between three forms: an Android Parcel, a database row, and compact resource
 * strings of the shape quality.bitrate.format.size joined by ';'. Both string parsers and the
 * parcel and cursor readers send resources through addResource, which filters them, drops
 * duplicates, keeps the limit resource in its own field and raises availability flags. Identity
 * rests on rid, then sign, then filePath, and equals and hashCode both use it. Pay checks read
 * single bits of tPay and always report false while the network is disconnected.
 */
package cn.zenrevik.base.bean;

import player.PlayerManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DateUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.QualityUtils2;
import cn.zenrevik.base.util.StringConverter;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import app.misc.OverseaCopyrightUtil;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

import codec.AudioQualityHelper;

import logging.Logger2;

/**
 * 音乐信息
 */
public class Music implements Cloneable, Serializable, Parcelable {
	private static final Log LOG = LogFactory.getLog(Music.class);
	/**
	 * Sorts by name with the shared Chinese-locale COLLATOR. COLLATOR is declared further down,
	 * but it is only read when compare runs, after class initialisation has finished, so the
	 * declaration order does not matter.
	 */
	public static Comparator<Music> NAME_COMPARATOR = new Comparator<Music>() {
		@Override
        public int compare(Music lhs, Music rhs) {
			return COLLATOR.compare(lhs.name, rhs.name);
		}
	};
	public static Comparator<Music> NO_ORDER_COMPARATOR = new Comparator<Music>() {
		@Override
        public int compare(Music lhs, Music rhs) {
			return -1;
		}
	};
	/**
	 * Orders by createTimeString, larger string first: when lhs sorts after rhs it returns -1, so
	 * lhs comes earlier. A null on either side, or equal strings, gives 0. The order is newest
	 * first only if the stored time strings sort lexically in time order.
	 */
	public static Comparator<Music> CREATE_TIME_COMPARATOR = new Comparator<Music>() {
		@Override
        public int compare(Music lhs, Music rhs) {
			String t1 = lhs.createTimeString;
			String t2 = rhs.createTimeString;
			if (t1 == null || t2 == null || t1.equals(t2)) {
				return 0;
			}
			if (lhs.createTimeString.compareTo(rhs.createTimeString) > 0) {
				return -1;
			}
			return 1;
		}
	};


	/**
	 * Locale.CHINA rules decide name order, not raw char values.
	 */
	private static Collator COLLATOR = Collator.getInstance(Locale.CHINA);

	/**
	 * Android rebuilds instances through the Parcel constructor, which picks the field layout from
	 * the same BuildConfig flag as writeToParcel. Writer and reader must therefore see the same
	 * flag value.
	 */
	public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
		@Override
		public Music createFromParcel(Parcel source) {
			return new Music(source);
		}

		@Override
		public Music[] newArray(int size) {
			return new Music[size];
		}
	};

	/** 是否已经收藏 */
	public int isStar;
	public String overseasDownloadPay;
	public long albumId;
	/**
	 * JSON object text mapping pay-tag names to ints. getPayTagIndex parses it lazily and caches
	 * the result in payTagIndexCache.
	 */
	private String payTagIndex;
	public String imageUrl;
	/** Audiobook chapter data: the book, the position (ms) and the play count kept as progress. */
	public long bookId;
	public int progress;
	public long playCountLong;
	public int audioType;
	public int payType;
	public int encryptType;
	public String tag;
	public String mvIconUrl;
	public String token;
	public String group;
	public String year;
	/** When the song was last played (ms), as the recently-played list stores it. */
	public long recentlyPlayTs;
	public long tryStartTime;
	public long tryStopTime;
	public int tryStart;
	public int tryEnd;
	public int tryStartPos;
	public int tryEndPos;
	public boolean isTrial;
	public boolean isSpecial;
	public boolean hasLimit;
	public boolean canSaveWhilePlaying;
	/**
	 * Stays null until putAdvancedInfo or parseAdvancedInfo fills it. It crosses a Parcel as one
	 * JSON object string.
	 */
	private Map<String, String> advancedInfo;
	public String artistImageUrl;
	private String dbInfo;
	public String subtitle;
	/**
	 * Null until the first addResource call. Entries that come through addResource are never
	 * duplicates by NetResource.equals and never limit resources. setResources replaces the
	 * collection directly and skips those checks.
	 */
	private Collection<NetResource> resources;
	public String genre;
	public String titleLyricUrl;
	public String titleLyricContent;
	public String pageTag;
	/** The search number of the search that found the song, sent with its play statistics. */
	public String searchNO;
	public String lyricUrl;
	public String albumName;
	public long fileTime;
	public String lyricInfo;
	public String resourceInfo;
	public JSONObject jsonInfo;
	/** 限免播放信息 */
	public String zenraTroPlayLinkInfo;
	public String overseasCopyright;
	public int rank;
	public int overseasPay;
	private String feeType;
	public String releaseDate;
	public boolean hasZenraTro;
	private MusicQuality fastQuality;
	private boolean downloadFromCloud;
	public boolean tempFlag;
	/**
	 * Changed through setBitrate, which logs the change when a source tag is given.
	 */
	private int bitrate;
	/**
	 * Local row id: readFromCursor loads it from the "id" column, and setSongId refuses negative
	 * values.
	 */
	private long songId;
	public String psrcCode;
	/** 本地文件大小 */
	public long fileSize;
	public String attachInfo;
	public int orderIndex;
	public long playTime;
	public boolean hasExt1;
	public long rid;
	public long lastSyncTime;
	/**
	 * readFromCursor builds it with MusicUtils.buildSignKey. Setting it also clears localPath.
	 */
	private String cacheKey;
	/**
	 * Guarded by this object's monitor through the synchronized accessors. It is cleared whenever
	 * payFlag or cacheKey changes, so that getOrCreateLocalPath derives it again.
	 */
	private String localPath;
	public int hotLevel;
	/** Where the song comes from: 5 is a chapter of the audiobook platform. */
	private int sourceType;
	public long downloadSize;
	private long createTime;
	public MusicQuality downloadQuality;
	public long operation;
	public boolean needLimit;
	/**
	 * Only the new parcel layout carries this field and extraFlags; the legacy layout leaves both
	 * at their defaults.
	 */
	private boolean isLocalMarked;
	/** 歌手id */
	public long artistId;
	private int extraFlags;
	/** 时长 */
	public int duration;
	/** 是否是红歌 */
	public boolean redSong;
	private String extraInfo;
	/**
	 * addResource sets this field and limitResource together. A Parcel carries the limit resource
	 * as a single quality.bitrate.format.size string with no trailing ';'.
	 */
	private boolean hasLimitResource;
	private NetResource limitResource;
	/** 是否拥有MV */
	public boolean hasMv;
	public boolean isFree;
	/**
	 * playingFree and the four flags below become true when any added resource has the matching
	 * property. addResource never sets them back to false.
	 */
	private boolean playingFree;
	private boolean hasLimitFlag;
	private boolean hasPreview;
	private boolean hasTrial;
	private boolean hasSample;
	public int karaokeFlag;
	public String limitPlayInfo;
	public String downloadUrl;
	public long cloudCode;
	public String playPay;
	public int singNum;
	public String downloadPay;
	public long timestamp;
	public String overseasPlayPay;
	public int detail = 0;
	/** 歌曲名 */
	public String name = "";
	/** 歌手 */
	public String artist = "";
	/** 专辑 */
	public String album = "";
	public String nameKey = "";
	public String mvQuality = "";
	public String qualityInfo = "";
	public int refrainCount = 0;
	public int refrainFlag = 0;
	public int refrainStart = 0;
	public int refrainEnd = 0;
	public int musicType = 0;
	public int bitSwitch = 0;
	/**
	 * Identifier used when rid is not positive; isSameSong and getIdentityCode fall back to it
	 * before filePath.
	 */
	private String sign = "";
	public String dataSourceTag = "";
	/**
	 * readFromCursor sets it to hasSign(), so a song loaded from the database with a sign is
	 * marked for cloud play.
	 */
	private boolean needPlayCloud = false;
	private int musicPlayType = 0;
	public long lastSyncTimeFlag = 0L;
	/**
	 * Stays null until getCurPlayQuality fills it from the settings store.
	 */
	private MusicQuality curPlayQuality = null;
	public boolean keepQuality = false;
	private String limitPosition = "";
	/**
	 * Parsed form of payTagIndex. setPayTagIndex empties it, and clone shares it with the copy.
	 */
	private HashMap<String, Integer> payTagIndexCache = new HashMap<String, Integer>();
	public String source = "";
	/** 创建时间 */
	public String createTimeString = "";
	/**
	 * Bit field read with MusicUtils.getBit: isPlayPaid reads index 0, isDownloadPaid index 2 and
	 * isRedSong index 3.
	 */
	public int tPay = 0;
	/** The song's track number in its album (the service's "track"). */
	public int hot;
	public boolean isPaid = false;
	public boolean isPlayable = true;
	public float peakLevel = 0.0F;
	public boolean isDownloadable = false;
	public boolean extraState = false;
	public boolean deeplink = false;
	public boolean networkFlag = false;
	/**
	 * limitQuality and limitQualityMode are stored by enum ordinal in both the Parcel and the
	 * database. Reordering the constants of either enum changes the meaning of values already
	 * stored.
	 */
	private MusicQuality limitQuality = MusicQuality.AUTO;
	private LimitQualityMode limitQualityMode = LimitQualityMode.UP_COMPATIBLE;
	private String rawInfo = "";
	private int musicBindTag = 0;
	/**
	 * isLocalAvailable is true only for EXIST, so NOT_CHECK counts as unavailable until a check
	 * runs.
	 */
	public LocalFileState localFileState = LocalFileState.NOT_CHECK;
	/** 本地文件路径 */
	public String filePath = "";
	public String fileFormat = "";
	private int payFlag = 0;
	public ArrayList extraList = new ArrayList<>();
	private boolean needSync = true;
	public MusicAuthInfo authInfo = new MusicAuthInfo();
	public boolean extraMark = false;

	public Music() {
	}

	public int getPayFlag() {
		return payFlag;
	}


	/**
	 * getOrCreateLocalPath derives the path from payFlag, so a new payFlag clears the cached path
	 * and the next call derives it again.
	 */
	public void setPayFlag(int payFlag) {
		this.payFlag = payFlag;
		setLocalPath("");
	}

	public String getCacheKey() {
		return cacheKey;
	}

	/**
	 * Chooses the same layout as writeToParcel, based on BuildConfig.isNewParcelFormat.
	 */
	protected Music(Parcel in) {
		if (BuildConfig.isNewParcelFormat()) {
			readFromParcelNew(in);
		} else {
			readFromParcelLegacy(in);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (BuildConfig.isNewParcelFormat()) {
			writeToParcelNew(dest, flags);
		} else {
			writeToParcelLegacy(dest, flags);
		}
	}

	/**
	 * Each read must match the type and position of writeToParcelLegacy exactly. A Parcel has no
	 * field names, so one shift misreads every field after it. This layout has no isLocalMarked,
	 * needSync, extraFlags, refrainCount, refrainFlag or rank; those fields keep their defaults.
	 */
	private void readFromParcelLegacy(Parcel source) {
		songId = source.readLong();
		rid = source.readLong();
		name = source.readString();
		artist = source.readString();
		artistId = source.readLong();
		album = source.readString();
		duration = source.readInt();
		nameKey = source.readString();
		hasMv = source.readByte() != 0;
		mvQuality = source.readString();
		qualityInfo = source.readString();
		karaokeFlag = source.readInt();
		hotLevel = source.readInt();
		isFree = source.readByte() != 0;
		playingFree = source.readByte() != 0;
		limitPlayInfo = source.readString();
		downloadUrl = source.readString();
		this.source = source.readString();
		filePath = source.readString();
		fileFormat = source.readString();
		fileSize = source.readLong();
		downloadSize = source.readLong();
		cacheKey = source.readString();
		payFlag = source.readInt();
		extraInfo = source.readString();
		hasExt1 = source.readByte() != 0;
		tPay = source.readInt();
		isPaid = source.readByte() != 0;
		isPlayable = source.readByte() != 0;
		isDownloadable = source.readByte() != 0;
		extraState = source.readByte() != 0;
		// The ordinal indexes values() with no range check, so the value must come from the
		// matching writer. A number outside the range throws ArrayIndexOutOfBoundsException.
		int qsizeTmp = source.readInt();
		limitQuality = MusicQuality.values()[qsizeTmp];
		qsizeTmp = source.readInt();
		limitQualityMode = LimitQualityMode.values()[qsizeTmp];
		rawInfo = source.readString();
		overseasPay = source.readInt();
		overseasCopyright = source.readString();
		musicType = source.readInt();
		albumId = source.readLong();
		imageUrl = source.readString();
		psrcCode = source.readString();
		resourceInfo = source.readString();
		lyricUrl = source.readString();
		albumName = source.readString();
		fileTime = source.readLong();
		// The resources go through addResource, so filtering and duplicate removal apply, and
		// entries already in the list stay there.
		parseResourceString(source.readString());
		isStar = source.readInt();
		hasZenraTro = source.readByte() != 0;
		zenraTroPlayLinkInfo = source.readString();
		needLimit = source.readByte() != 0;
		musicBindTag = source.readInt();
		limitPosition = source.readString();
		dbInfo = source.readString();
		sign = source.readString();
		musicPlayType = source.readInt();
		needPlayCloud = source.readByte() != 0;
		hasLimitResource = source.readByte() != 0;
		// Only rebuilds limitResource. The hasLimitResource flag is read separately just above.
		parseNetResource(source.readString());
		// The test is ==1 where the other flags use !=0. Both writers only write 0 or 1, so the
		// result is the same.
		redSong = (source.readByte() == 1);
		bitSwitch = source.readInt();
		refrainStart = source.readInt();
		refrainEnd = source.readInt();
		artistImageUrl = source.readString();
		releaseDate = source.readString();
		parseAdvancedInfo(source.readString());
	}

	/**
	 * Same sequence as the legacy reader except in two places: isLocalMarked, needSync,
	 * extraFlags, imageUrl, payFlag, musicType and cacheKey come right after downloadSize, and
	 * refrainCount, refrainFlag and rank follow isStar. It must stay in step with
	 * writeToParcelNew.
	 */
	private void readFromParcelNew(Parcel source) {
		songId = source.readLong();
		rid = source.readLong();
		name = source.readString();
		artist = source.readString();
		artistId = source.readLong();
		album = source.readString();
		duration = source.readInt();
		nameKey = source.readString();
		hasMv = source.readByte() != 0;
		mvQuality = source.readString();
		qualityInfo = source.readString();
		karaokeFlag = source.readInt();
		hotLevel = source.readInt();
		isFree = source.readByte() != 0;
		playingFree = source.readByte() != 0;
		limitPlayInfo = source.readString();
		downloadUrl = source.readString();
		this.source = source.readString();
		filePath = source.readString();
		fileFormat = source.readString();
		fileSize = source.readLong();
		downloadSize = source.readLong();
		isLocalMarked = source.readByte() != 0;
		needSync = source.readByte() != 0;
		extraFlags = source.readInt();
		imageUrl = source.readString();
		payFlag = source.readInt();
		musicType = source.readInt();
		cacheKey = source.readString();
		extraInfo = source.readString();
		hasExt1 = source.readByte() != 0;
		tPay = source.readInt();
		isPaid = source.readByte() != 0;
		isPlayable = source.readByte() != 0;
		isDownloadable = source.readByte() != 0;
		extraState = source.readByte() != 0;
		int qsizeTmp = source.readInt();
		limitQuality = MusicQuality.values()[qsizeTmp];
		qsizeTmp = source.readInt();
		limitQualityMode = LimitQualityMode.values()[qsizeTmp];
		rawInfo = source.readString();
		overseasPay = source.readInt();
		overseasCopyright = source.readString();
		albumId = source.readLong();
		psrcCode = source.readString();
		resourceInfo = source.readString();
		lyricUrl = source.readString();
		albumName = source.readString();
		fileTime = source.readLong();
		parseResourceString(source.readString());
		isStar = source.readInt();
		refrainCount = source.readInt();
		refrainFlag = source.readInt();
		rank = source.readInt();
		hasZenraTro = source.readByte() != 0;
		zenraTroPlayLinkInfo = source.readString();
		needLimit = source.readByte() != 0;
		musicBindTag = source.readInt();
		limitPosition = source.readString();
		dbInfo = source.readString();
		sign = source.readString();
		musicPlayType = source.readInt();
		needPlayCloud = source.readByte() != 0;
		hasLimitResource = source.readByte() != 0;
		parseNetResource(source.readString());
		redSong = (source.readByte() == 1);
		bitSwitch = source.readInt();
		refrainStart = source.readInt();
		refrainEnd = source.readInt();
		artistImageUrl = source.readString();
		releaseDate = source.readString();
		parseAdvancedInfo(source.readString());
	}

	/**
	 * Counterpart of readFromParcelLegacy. Changing the order or type of any write here needs the
	 * same change in that reader.
	 */
	private void writeToParcelLegacy(Parcel dest, int flags) {
		dest.writeLong(songId);
		dest.writeLong(rid);
		dest.writeString(name);
		dest.writeString(artist);
		dest.writeLong(artistId);
		dest.writeString(album);
		dest.writeInt(duration);
		dest.writeString(nameKey);
		dest.writeByte((byte) (hasMv ? 1 : 0));
		dest.writeString(mvQuality);
		dest.writeString(qualityInfo);
		dest.writeInt(karaokeFlag);
		dest.writeInt(hotLevel);
		dest.writeByte((byte) (isFree ? 1 : 0));
		dest.writeByte((byte) (playingFree ? 1 : 0));
		dest.writeString(limitPlayInfo);
		dest.writeString(downloadUrl);
		dest.writeString(source);
		dest.writeString(filePath);
		dest.writeString(fileFormat);
		dest.writeLong(fileSize);
		dest.writeLong(downloadSize);
		dest.writeString(cacheKey);
		dest.writeInt(payFlag);
		dest.writeString(extraInfo);
		dest.writeByte((byte) (hasExt1 ? 1 : 0));
		dest.writeInt(tPay);
		dest.writeByte((byte) (isPaid ? 1 : 0));
		dest.writeByte((byte) (isPlayable ? 1 : 0));
		dest.writeByte((byte) (isDownloadable ? 1 : 0));
		dest.writeByte((byte) (extraState ? 1 : 0));
		dest.writeInt(this.limitQuality.ordinal());
		dest.writeInt(this.limitQualityMode.ordinal());
		dest.writeString(rawInfo);
		dest.writeInt(overseasPay);
		dest.writeString(overseasCopyright);
		dest.writeInt(musicType);
		dest.writeLong(albumId);
		dest.writeString(imageUrl);
		dest.writeString(psrcCode);
		dest.writeString(resourceInfo);
		dest.writeString(lyricUrl);
		dest.writeString(albumName);
		dest.writeLong(fileTime);
		// Writes the list resources as a ';'-joined string without the limit resource, which goes
		// out on its own at the netResourceToString write below.
		dest.writeString(StringUtils.nullToEmpty(getResourceStringForDatabase()));
		dest.writeInt(isStar);
		dest.writeByte((byte) (hasZenraTro ? 1 : 0));
		dest.writeString(zenraTroPlayLinkInfo);
		dest.writeByte((byte) (needLimit ? 1 : 0));
		dest.writeInt(musicBindTag);
		dest.writeString(limitPosition);
		dest.writeString(dbInfo);
		dest.writeString(sign);
		dest.writeInt(musicPlayType);
		dest.writeByte((byte) (needPlayCloud ? 1 : 0));
		dest.writeByte((byte) (hasLimitResource ? 1 : 0));
		dest.writeString(netResourceToString());
		dest.writeByte((byte) (redSong ? 1 : 0));
		dest.writeInt(bitSwitch);
		dest.writeInt(refrainStart);
		dest.writeInt(refrainEnd);
		dest.writeString(artistImageUrl);
		dest.writeString(releaseDate);
		dest.writeString(advancedInfoToString());
	}

    /**
     * Counterpart of readFromParcelNew, with the same sequence rules.
     */
    private void writeToParcelNew(Parcel dest, int flags) {
		dest.writeLong(songId);
		dest.writeLong(rid);
		dest.writeString(name);
		dest.writeString(artist);
		dest.writeLong(artistId);
		dest.writeString(album);
		dest.writeInt(duration);
		dest.writeString(nameKey);
		dest.writeByte((byte) (hasMv ? 1 : 0));
		dest.writeString(mvQuality);
		dest.writeString(qualityInfo);
		dest.writeInt(karaokeFlag);
		dest.writeInt(hotLevel);
		dest.writeByte((byte) (isFree ? 1 : 0));
		dest.writeByte((byte) (playingFree ? 1 : 0));
		dest.writeString(limitPlayInfo);
		dest.writeString(downloadUrl);
		dest.writeString(source);
		dest.writeString(filePath);
		dest.writeString(fileFormat);
		dest.writeLong(fileSize);
		dest.writeLong(downloadSize);
		dest.writeByte((byte) (isLocalMarked ? 1 : 0));
		dest.writeByte((byte) (needSync ? 1 : 0));
		dest.writeInt(extraFlags);
		dest.writeString(imageUrl);
		dest.writeInt(payFlag);
		dest.writeInt(musicType);
		dest.writeString(cacheKey);
		dest.writeString(extraInfo);
		dest.writeByte((byte) (hasExt1 ? 1 : 0));
		dest.writeInt(tPay);
		dest.writeByte((byte) (isPaid ? 1 : 0));
		dest.writeByte((byte) (isPlayable ? 1 : 0));
		dest.writeByte((byte) (isDownloadable ? 1 : 0));
		dest.writeByte((byte) (extraState ? 1 : 0));
		dest.writeInt(this.limitQuality.ordinal());
		dest.writeInt(this.limitQualityMode.ordinal());
		dest.writeString(rawInfo);
		dest.writeInt(overseasPay);
		dest.writeString(overseasCopyright);
		dest.writeLong(albumId);
		dest.writeString(psrcCode);
		dest.writeString(resourceInfo);
		dest.writeString(lyricUrl);
		dest.writeString(albumName);
		dest.writeLong(fileTime);
		dest.writeString(StringUtils.nullToEmpty(getResourceStringForDatabase()));
		dest.writeInt(isStar);
		dest.writeInt(refrainCount);
		dest.writeInt(refrainFlag);
		dest.writeInt(rank);
		dest.writeByte((byte) (hasZenraTro ? 1 : 0));
		dest.writeString(zenraTroPlayLinkInfo);
		dest.writeByte((byte) (needLimit ? 1 : 0));
		dest.writeInt(musicBindTag);
		dest.writeString(limitPosition);
		dest.writeString(dbInfo);
		dest.writeString(sign);
		dest.writeInt(musicPlayType);
		dest.writeByte((byte) (needPlayCloud ? 1 : 0));
		dest.writeByte((byte) (hasLimitResource ? 1 : 0));
		dest.writeString(netResourceToString());
		dest.writeByte((byte) (redSong ? 1 : 0));
		dest.writeInt(bitSwitch);
		dest.writeInt(refrainStart);
		dest.writeInt(refrainEnd);
		dest.writeString(artistImageUrl);
		dest.writeString(releaseDate);
		dest.writeString(advancedInfoToString());
	}

	/**
	 * A null or empty map becomes "". parseAdvancedInfo then returns early, so the reading side
	 * keeps advancedInfo null. In org.json, putting a null value removes the key, so entries with
	 * null values do not survive a Parcel round trip.
	 */
	private String advancedInfoToString() {
		if (advancedInfo == null || advancedInfo.isEmpty()) {
			return "";
		}
		try {
			JSONObject json = new JSONObject();
			for (Map.Entry<String, String> entry : advancedInfo.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
			return json.toString();
		} catch (Exception e) {
			Logger2.error("Music", "m:advancedInfoToString", e);
		}
		return "";
	}

	/**
	 * Builds quality code, bitrate, format code and size joined by '.'; for example a 128 bitrate
	 * and a size of 4000 give code.128.code.4000. If an exception stops it part way, it returns
	 * whatever was appended before the failure.
	 */
	private String netResourceToString() {
		if (limitResource == null) {
			return "";
		}
		StringBuilder resourceBuilder = new StringBuilder();
		try {
			resourceBuilder.append(limitResource.quality.getCode());
			resourceBuilder.append(".");
			resourceBuilder.append(limitResource.bitrate);
			resourceBuilder.append(".");
			resourceBuilder.append(limitResource.format.getCode());
			resourceBuilder.append(".");
			resourceBuilder.append(limitResource.size);
		} catch (Exception e) {
			Logger2.warn("Music", " m:netResourceTostring " + e.getMessage());
		}
		return resourceBuilder.toString();
	}

	/**
	 * Builds a new map before the loop, so the old contents are gone even if parsing fails. Keys
	 * parsed before a failure stay in the new map. Empty values and the literal text "null" are
	 * skipped.
	 */
	private void parseAdvancedInfo(String advanceStr) {
		if (TextUtils.isEmpty(advanceStr)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(advanceStr);
			advancedInfo = new HashMap<String, String>();
			for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
				String key = iterator.next();
				String value = json.optString(key);
				if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
					advancedInfo.put(key, value);
				}
			}
		} catch (Exception e) {
			Logger2.error("Music", "m:stringToAdvancedInfo", e);
		}
	}

	/**
	 * 解析限制资源，格式：品质.码率.格式.大小
	 */
	private void parseNetResource(String source) {
		// Anything other than exactly four '.'-separated parts is ignored. Unparsable numbers
		// become 0 through parseIntOrZero. The result goes straight into limitResource without
		// passing through addResource.
		if (TextUtils.isEmpty(source)) {
			return;
		}
		String[] infoList = StringUtils.splitByChar(source, '.');
		if (infoList.length == 4) {
			MusicQuality q = MusicQuality.fromCode(infoList[0]);
			MusicFormat format = MusicFormat.fromCode(infoList[2]);
			try {
				int oldBr = StringUtils.parseIntOrZero(infoList[1]);
				int size = StringUtils.parseIntOrZero(infoList[3]);
				limitResource = new NetResource(q, oldBr, format, size);
			} catch (Exception e) {
				Logger2.warn("Music", " m:stringToNetResource " + e.getMessage());
			}
		}
	}

	/**
	 * 添加资源，已存在或被过滤时返回false；限制资源只单独保存，不加入列表
	 */
	public boolean addResource(NetResource netRes) {
		// Checks run in this order: null, BCMS quality, DB quality when the build lacks DB
		// support, null quality, duplicate, then limit resource. Only a resource appended to the
		// list returns true, so a stored limit resource returns false and parse counts leave it
		// out.
		if (netRes == null) {
			return false;
		}
		if (netRes.quality == MusicQuality.BCMS) {
			return false;
		}
		if (!BuildConfig.isDbSupported()) {
			if (netRes.quality != null && netRes.quality == MusicQuality.DB) {
				return false;
			}
		}
		if (netRes.quality == null) {
			return false;
		}
		try {
			boolean isExistInList = false;
			// The list is created before the duplicate and limit checks, so a song whose only
			// resource was a limit resource ends up with an empty list rather than null.
			if (resources == null) {
				resources = new ArrayList<NetResource>();
			}
			for (NetResource item : resources) {
				if (item != null && item.equals(netRes)) {
					isExistInList = true;
					break;
				}
			}
			if (isExistInList) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		// A later limit resource replaces an earlier one, since only one is kept.
		if (netRes.isLimitResource()) {
			hasLimitResource = true;
			limitResource = netRes;
			return false;
		}

		if (netRes.isFree()) {
			isFree = true;
		}

		if (netRes.isPlayingFree()) {
			playingFree = true;
		}

		if (netRes.isLimit()) {
			hasLimitFlag = true;
		}

		if (netRes.isPreview()) {
			hasPreview = true;
		}

		if (netRes.isTrial()) {
			hasTrial = true;
		}

		if (netRes.isSample()) {
			hasSample = true;
		}

		return resources.add(netRes);
	}

	/**
	 * 从资源列表中找指定品质中码率最高的资源
	 */
	public NetResource getResource(MusicQuality targetQuality) {
		// Picks the highest bitrate among resources whose quality equals targetQuality. On equal
		// bitrates the first one found wins. Returns null when nothing matches. If an exception
		// stops the loop, the best resource seen so far is returned.
		if (resources == null) {
			return null;
		}
		NetResource target = null;
		try {
			for (NetResource one : resources) {
				if (one.quality == targetQuality) {
					if (target == null || target.bitrate < one.bitrate) {
						target = one;
					}
				}
			}
		} catch (Exception e) {
			Logger2.warn("Music", " m:getResource " + e.getMessage());
		}
		return target;
	}

	/**
	 * 从音乐资源列表中获取码率最低的资源
	 */
	public NetResource getLowestResource() {
		// Ignores quality and compares bitrate only. For bitrates 320, 128 and 128 it returns the
		// first 128 entry, because the test is strictly greater.
		if (resources == null) {
			return null;
		}
		NetResource lowestResource = null;
		try {
			for (NetResource one : resources) {
				if (lowestResource == null) {
					lowestResource = one;
				} else {
					if (lowestResource.bitrate > one.bitrate) {
						lowestResource = one;
					}
				}
			}
		} catch (Exception e) {
			Logger2.warn("Music", " m:getLowestResource " + e.getMessage());
		}
		return lowestResource;
	}

	/**
	 * The resource column uses getResourceStringWithLimit, so it also holds the limit resource.
	 * When readFromCursor parses it back, addResource places that entry in limitResource again
	 * through isLimitResource. getCreateTimeString stamps the current time if createTimeString is
	 * empty, so a first save also fixes the creation time.
	 */
	public ContentValues toContentValues(long listId) {
		ContentValues values = new ContentValues();
		values.put("rid", rid);
		values.put("listid", listId);
		values.put("name", StringUtils.nullToEmpty(name));
		values.put("artist", StringUtils.nullToEmpty(artist));
		values.put("artistid", artistId);
		values.put("album", StringUtils.nullToEmpty(album));
		values.put("duration", duration);
		// The hot column is filled from hotLevel, not from the hot field.
		values.put("hot", hotLevel);
		values.put("source", StringUtils.nullToEmpty(source));
		values.put("resource", StringUtils.nullToEmpty(getResourceStringWithLimit()));
		values.put("hasmv", hasMv ? 1 : 0);
		values.put("ext1", hasExt1 ? 1 : 0);
		// Stored as ordinals; readFromCursor clamps them back into range.
		values.put("limitQuality", limitQuality.ordinal());
		values.put("limitQualityMode", limitQualityMode.ordinal());
		values.put("mvquality", StringUtils.nullToEmpty(mvQuality));
		values.put("haskalaok", karaokeFlag);
		values.put("downsize", downloadSize);
		values.put("downquality", MusicQuality.codeOf(downloadQuality));
		values.put("filepath", StringUtils.nullToEmpty(filePath));
		values.put("fileformat", StringUtils.nullToEmpty(fileFormat));
		values.put("filesize", fileSize);
		values.put("createtime", getCreateTimeString());
		values.put("payflag", payFlag);
		values.put("tpay", tPay);
		values.put("oversea_copyright", overseasCopyright);
		values.put("oversea_pay", overseasPay);
		values.put("musictype", musicType);
		values.put("albumid", albumId);
		values.put("imageurl", imageUrl);
		values.put("artistImageUrl", artistImageUrl);
		values.put("releaseDate", releaseDate);
		values.put("psrc", psrcCode);
		values.put("isstar", isStar);
		values.put("playPay", playPay);
		values.put("overseasPlayPay", overseasPlayPay);
		values.put("downloadPay", downloadPay);
		values.put("overseasDownloadPay", overseasDownloadPay);
		values.put("paytagindex", payTagIndex);
		values.put("feeType", feeType);
		values.put("mPlayLinkInfo", "");
		values.put("mZenraTroPlayLinkInfo", zenraTroPlayLinkInfo);
		values.put("musicBindTag", musicBindTag);
		values.put("mLimitPosition", limitPosition);
		values.put("isRedSong", redSong ? 1 : 0);
		values.put("sign", sign);
		values.put("downloadcloud", downloadFromCloud ? 1 : 0);
		values.put("bitSwitch", bitSwitch);
		values.put("refrainstart", refrainStart);
		values.put("refrainend", refrainEnd);
		return values;
	}

	/**
	 * Logs only when a source tag is given; the value is assigned in every case.
	 */
	public void setMusicPlayType(int musicPlayType, String src) {
		if (!TextUtils.isEmpty(src)) {
			Logger2.info("Music", "setMusicPlayType musicPlayType:" + musicPlayType + ",src:" + src + ",name:" + name);
		}
		this.musicPlayType = musicPlayType;
	}

	public int getMusicPlayType() {
		return musicPlayType;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Replaces payTagIndex but leaves payTagIndexCache as it is. getPayTagIndex keeps returning
	 * any map already cached there until setPayTagIndex empties it.
	 */
	public void setPayInfo(String playPay, String overseasPlayPay, String downloadPay, String overseasDownloadPay,
			String payTagIndex) {
		this.playPay = playPay;
		this.overseasPlayPay = overseasPlayPay;
		this.downloadPay = downloadPay;
		this.overseasDownloadPay = overseasDownloadPay;
		this.payTagIndex = payTagIndex;
	}

	public void setPayTagIndex(String payTagIndex) {
		this.payTagIndex = payTagIndex;
		// Emptying the cache makes the next getPayTagIndex call parse the new string.
		payTagIndexCache.clear();
	}

	/**
	 * Requires network: offline, a song whose tPay marks downloads as paid still reports false.
	 */
	public boolean isDownloadPaid() {
		if (!NetworkStateUtil.isConnected()) {
			return false;
		}
		int d = MusicUtils.getBit(tPay, 2);
		return d == 1;
	}

	/** Free to play: playing needs no payment. */
	public boolean isPlayFree() {
		return !isPlayPaid();
	}

	/** Whether a check found the song's local file. */
	public boolean isLocalAvailable() {
		return localFileState == LocalFileState.EXIST;
	}

	/**
	 * Offline it is always false, whatever the tPay bit holds.
	 */
	public boolean isPlayPaid() {
		if (!NetworkStateUtil.isConnected()) {
			return false;
		}
		int d = MusicUtils.getBit(tPay, 0);
		return d == 1;
	}

	/**
	 * 判断给定的质量，该歌曲是否可在线播放
	 */
	public boolean isPlayableQuality(MusicQuality quality) {

		if (DeviceUtils.isNewAuth() && !DeviceUtils.isOverseasBuild()) {
			return MusicUtils.canPlayQuality(this, quality);
		}
		return MusicUtils.isPlayQualityLimited(this, quality);
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Identifiable when any of the three keys that isSameSong compares is present: a positive rid,
	 * a non-empty path, or a sign.
	 */
	public boolean isIdentifiable() {
		if (rid > 0 || !TextUtils.isEmpty(filePath) || hasSign()) {
			return true;
		}
		return false;
	}

	public boolean hasSign() {
		return !TextUtils.isEmpty(sign);
	}

	/**
	 * Unlike isIdentifiable, filePath is not considered here.
	 */
	public boolean isNoIdAndSign() {
		return rid <= 0 && TextUtils.isEmpty(sign);
	}


	/**
	 * Logs only when a source tag is given. needPlayCloud is not recomputed here; only
	 * readFromCursor ties it to the sign.
	 */
	public void setSign(String sign, String src) {
		if (!TextUtils.isEmpty(src)) {
			Logger2.info("Music", "setSign src:" + src + ",sign:" + sign + ",name:" + name + ",rid:" + rid);
		}
		this.sign = sign;
	}

	/**
	 * 是否可在线播放流畅音质
	 */
	public boolean canPlayFluent() {
		return isPlayableQuality(MusicQuality.FLUENT);
	}

	/**
	 * 是否可下载流畅音质
	 */
	public boolean canDownloadFluent() {
		return canDownloadQuality(MusicQuality.FLUENT);
	}

	/**
	 * 判断给定的质量，该歌曲是否可下载
	 */
	public boolean canDownloadQuality(MusicQuality quality) {
		if (DeviceUtils.isNewAuth() && !DeviceUtils.isOverseasBuild()) {
			return !MusicUtils.isQualityLimited(this, quality);
		}
		return !MusicUtils.isDownloadQualityLimited(this, quality);
	}

	/**
	 * True only when a pay bit is set and isPaid is true. Offline it is always false because
	 * isPaidOrCharge is.
	 */
	public boolean isPaidAndCharge() {
		if (isPaidOrCharge() && isPaid) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new map on every call, so callers may change it without touching the cache. An
	 * empty string or a parse error returns null and leaves the cache empty, so the next call
	 * tries again. Non-integer values become 0 through optInt: {"a":2,"b":"x"} gives {a=2, b=0}.
	 * "{}" parses to an empty map, which is never cached, so it is parsed again on each call.
	 */
	public Map<String, Integer> getPayTagIndex() {
		String payTagStr = getPayTagIndexString();
		if (TextUtils.isEmpty(payTagStr)) {
			return null;
		}

		HashMap<String, Integer> cache = payTagIndexCache;
		Map<String, Integer> map = null;
		if (cache != null && !cache.isEmpty()) {
			map = new HashMap<String, Integer>();
			try {
				map.putAll(payTagIndexCache);
			} catch (Exception e) {
				Logger2.error("Music", "m:getpayTagIndex 2", e);
				return null;
			}
		} else {
			try {
				JSONObject object = new JSONObject(payTagStr);
				Iterator<String> keys = object.keys();
				map = new HashMap<String, Integer>();
				while (keys.hasNext()) {
					String type = keys.next();
					map.put(type, object.optInt(type));
				}
				if (cache == null) {
					cache = new HashMap<String, Integer>();
				}
				cache.putAll(map);
				payTagIndexCache = cache;
			} catch (Exception e) {
				Logger2.error("Music", "m:getpayTagIndex 1", e);
				return null;
			}
		}
		return map;
	}

	/**
	 * Follows the same key order as isSameSong: rid, then sign, then path, else 0. The cast keeps
	 * the low 32 bits of rid, so a rid of 4294967301 gives 5.
	 */
	public int getIdentityCode() {
		if (rid > 0) {
			return (int) rid;
		} else if (hasSign()) {
			return sign.hashCode();
		}
		return StringUtils.isNotEmpty(filePath) ? filePath.hashCode() : 0;
	}

	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof Music) {
			return isSameSong((Music) object);
		}
		return false;
	}

	/**
	 * 两首歌都有id时以id为准，其次比较标记，最后比较本地路径
	 */
	public boolean isSameSong(Music music) {
		// Identity rules in order: both rids positive compares rids; otherwise, if neither song
		// has a rid and the other has a sign, signs are compared; otherwise two non-empty paths are
		// compared. Fallback is true only when both paths are null, so the "" default never
		// matches.
		if (music == null) {
			return false;
		}
		// When only one of the two songs has a positive rid, rids are not compared and the path
		// check decides. A song with rid 10 and path "/x" equals one with rid 0 and path "/x".
		if (music.rid > 0 && rid > 0) {
			return music.rid == rid;
		} else if (music.rid <= 0 && rid <= 0 && music.hasSign()) {
			return music.sign.equals(sign);
		} else if (StringUtils.isNotEmpty(filePath) && StringUtils.isNotEmpty(music.filePath)) {
			return filePath.equals(music.filePath);
		}
		return ((filePath == null) && (music.filePath == null));
	}

	/**
	 * Reads bit index 3 of tPay. The separate redSong field loaded from the database or a Parcel
	 * is not consulted.
	 */
	public boolean isRedSong() {
		if (!NetworkStateUtil.isConnected()) {
			return false;
		}
		int result = MusicUtils.getBit(tPay, 3);
		return result == 1;
	}

	/** 是否支持消除人声 */
	public boolean isSupportOnlyVocal() {
		// Supported when bit 3 of bitSwitch is clear. bitSwitch 8 gives (8>>3)&1 = 1, so not
		// supported; bitSwitch 4 gives 0, so supported.
		int flag = (bitSwitch >> 3) & 0x1;
		boolean support = flag == 0;
		Logger2.info("Music", "supportOnlyVocal :" + bitSwitch + ",support:" + support);
		return support;
	}

	/**是否支持静音*/
	public boolean isSupportMute() {
		// Supported when bit 2 is clear. bitSwitch 4 gives (4>>2)&1 = 1, so not supported;
		// bitSwitch 8 gives 0, so supported.
		int flag = (bitSwitch >> 2) & 0x1;
		boolean support = flag == 0;
		Logger2.info("Music", "supportOnlyVocal :" + bitSwitch + ",support:" + support);
		return support;
	}

	/** 有付费属性。 */
	public boolean isPaidOrCharge() {
		// Each of the three checks also returns false offline, so this early return does not
		// change the result.
		if (!NetworkStateUtil.isConnected()) {
			return false;
		}
		return isPlayPaid() || isDownloadPaid() || isRedSong();
	}

	/**
	 * 重置付费状态
	 */
	public void resetPlayState() {
		isPaid = false;
		refrainFlag = 0;
		refrainCount = 0;
		if (FileUtils.isInvalidPath(filePath)) {
			filePath = "";
		}
	}

	/** 重置限制音质  */
	public void resetQuality() {
		if (keepQuality) {
			return;
		}
		limitQuality = MusicQuality.AUTO;
		limitQualityMode = LimitQualityMode.UP_COMPATIBLE;
	}

	/**
	 * 清除限免
	 */
	public void clearZenraTroPlay() {
		hasZenraTro = false;
		zenraTroPlayLinkInfo = "";
	}

	/**
	 * 是否是免费下载
	 */
	public boolean isFreeDownload() {
		return MusicUtils.isFreeForChargeType(this);
	}

	public boolean isChargeMusic() {
		return isPaidOrCharge();
	}

	public boolean isOverseaRestricted() {
		return OverseaCopyrightUtil.isCopyrightRestricted(this);
	}

	/**
	 * super.clone copies the fields shallowly. The method then copies resources into a new
	 * ArrayList, cloning each non-null entry, and copies advancedInfo into a new HashMap.
	 * limitResource, authInfo, jsonInfo, extraList and payTagIndexCache stay shared with the
	 * original, so clearing the pay-tag cache on one clears it on both. Returns null if anything
	 * throws.
	 */
	@Override
	public Music clone() {
		Music m = null;
		try {
			m = (Music) super.clone();
			if (resources != null) {
				m.resources = new ArrayList<NetResource>();
				for (NetResource one : resources) {
					if (one != null) {
						m.resources.add(one.clone());
					}
				}
			}
			if (advancedInfo != null) {
				m.advancedInfo = new HashMap<String, String>(advancedInfo);
			}
		} catch (Exception e) {
			Logger2.warn("Music", " m:clone " + e.getMessage());
			return null;
		}
		return m;
	}

	@Override
	public int hashCode() {
		return getIdentityCode();
	}


	@Override
	public String toString() {
		return buildDebugString();
	}

	/**
	 * Besides reading fields, it runs canPlayFluent, canDownloadFluent and getBestResource on
	 * every call, so its output depends on the build flags and the MusicUtils rules at that
	 * moment.
	 */
	public String buildDebugString() {
		StringBuilder stringBuilder = new StringBuilder("\n");
		stringBuilder.append("Name:");
		stringBuilder.append(name);
		stringBuilder.append(", Artist:");
		stringBuilder.append(artist);
		stringBuilder.append(", Album:");
		stringBuilder.append(album);
		stringBuilder.append(", Rid:");
		stringBuilder.append(rid);
		stringBuilder.append(", sign:");
		stringBuilder.append(sign);
		stringBuilder.append(", chargeType:");
		stringBuilder.append(payFlag);
		stringBuilder.append(", payVersion:");
		stringBuilder.append(tPay);
		stringBuilder.append(", playPay:");
		stringBuilder.append(playPay);
		stringBuilder.append(", downloadPay:");
		stringBuilder.append(downloadPay);
		stringBuilder.append(", paytagindex:");
		stringBuilder.append(payTagIndex);
		stringBuilder.append(", playFree:");
		stringBuilder.append(canPlayFluent());
		stringBuilder.append(", downloadFree:");
		stringBuilder.append(canDownloadFluent());
		stringBuilder.append(", type:");
		stringBuilder.append(musicType);
		stringBuilder.append(", feetype:");
		stringBuilder.append(feeType);
		stringBuilder.append(", Path:");
		stringBuilder.append(filePath);
		stringBuilder.append(", needPlayCloudSource:");
		stringBuilder.append(needPlayCloud);
		stringBuilder.append(", musicPlayType:");
		stringBuilder.append(musicPlayType);
		stringBuilder.append(", downloadCloudSource:");
		stringBuilder.append(downloadFromCloud);
		stringBuilder.append(",\nbestResource:");
		stringBuilder.append(StringConverter.stringify(getBestResource()));
		stringBuilder.append(",\nmusicAuthInfo:");
		stringBuilder.append(authInfo == null ? "空" : authInfo.toDebugString(MusicChargeConstant.AuthType.PLAY));
		return stringBuilder.toString();
	}

	/**
	 * 获取最高品质的音源，同品质取码率高的
	 *
	 * @return NetResource
	 */
	public NetResource getBestResource() {
		if (resources == null) {
			return null;
		}
		NetResource best = null;
		try {
			for (NetResource netResource : resources) {
				if (netResource != null && netResource.quality != null) {
					if (best != null && netResource.quality.ordinal() <= best.quality.ordinal()) {
						// 品质更低，或品质相同但码率不更高时跳过
						if (netResource.quality.ordinal() != best.quality.ordinal() || netResource.bitrate <= best.bitrate) {
							continue;
						}
					}
					best = netResource;
				}
			}
		} catch (Exception e) {
			Logger2.warn("Music", " m:getBestResource " + e.getMessage());
		}
		return best;
	}

	/**
	 * 获取不超过给定品质范围内的最高品质
	 * @param maxQuality 最大品质
	 */
	public NetResource getBestResourceUpTo(MusicQuality maxQuality) {
		if (resources == null || maxQuality == null) {
			return null;
		}
		NetResource best = null;
		try {
			for (NetResource netResource : resources) {
				if (netResource != null) {
					if (netResource.quality == null || netResource.quality.ordinal() > maxQuality.ordinal()) {
						continue;
					}

					if (best == null || netResource.quality.ordinal() > best.quality.ordinal() ||
							(netResource.quality.ordinal() == best.quality.ordinal() && netResource.bitrate > best.bitrate)) {
						best = netResource;
					}
				}
			}
		} catch (Exception e) {
			Logger2.warn("Music", " m:getBestResource " + e.getMessage());
		}
		return best;
	}

	/**
	 * Every entry ends with ';', so two resources produce code.128.code.100;code.320.code.200; and
	 * the limit resource is left out. A null quality or format stops the loop, and the text built
	 * so far is returned.
	 */
	public String getResourceStringForDatabase() {
		if (resources == null) {
			return "";
		}
		StringBuilder resourceBuilder = new StringBuilder();

		try {
			for (NetResource netRes : resources) {
				resourceBuilder.append(netRes.quality.getCode());
				resourceBuilder.append(".");
				resourceBuilder.append(netRes.bitrate);
				resourceBuilder.append(".");
				resourceBuilder.append(netRes.format.getCode());
				resourceBuilder.append(".");
				resourceBuilder.append(netRes.size);
				resourceBuilder.append(";");
			}
		} catch (Exception e) {
			Logger2.warn("Music", " m:getResourceStringForDatabase " + e.getMessage());
		}
		return resourceBuilder.toString();
	}

	/**
	 * 获取资源列表和限制资源的string
	 */
	public String getResourceStringWithLimit() {
		if (resources == null) {
			return "";
		}
		StringBuilder resourceBuilder = new StringBuilder();

		try {
			for (NetResource netRes : resources) {
				resourceBuilder.append(netRes.quality.getCode());
				resourceBuilder.append(".");
				resourceBuilder.append(netRes.bitrate);
				resourceBuilder.append(".");
				resourceBuilder.append(netRes.format.getCode());
				resourceBuilder.append(".");
				resourceBuilder.append(netRes.size);
				resourceBuilder.append(";");
			}
			if (limitResource != null) {
				resourceBuilder.append(limitResource.quality.getCode());
				resourceBuilder.append(".");
				resourceBuilder.append(limitResource.bitrate);
				resourceBuilder.append(".");
				resourceBuilder.append(limitResource.format.getCode());
				resourceBuilder.append(".");
				resourceBuilder.append(limitResource.size);
				resourceBuilder.append(";");
			}
		} catch (Exception e) {
			Logger2.warn("Music", " m:getResourceStringForDatabase " + e.getMessage());
		}
		return resourceBuilder.toString();
	}

	/**
	 * 解析以;分隔的资源串（品质.码率.格式.大小）
	 *
	 * @return 新增的资源数
	 */
	public int parseResourceString(String resourceString) {
		if (TextUtils.isEmpty(resourceString)) {
			return 0;
		}

		int netResCount = 0;
		String[] netResArray = StringUtils.splitByChar(resourceString, ';');
		try {
			for (String res : netResArray) {
				if (!TextUtils.isEmpty(res)) {
					String[] tmp = StringUtils.splitByChar(res, '.');
					if (tmp.length == 4) {
						MusicQuality q = MusicQuality.fromCode(tmp[0]);
						MusicFormat format = MusicFormat.fromCode(tmp[2]);
						if (q == MusicQuality.FLUENT && MusicFormat.NONE.equals(format)) {
							continue;
						}

						try {
							int oldBr = StringUtils.parseIntOrZero(tmp[1]);
							int size = StringUtils.parseIntOrZero(tmp[3]);
							if (addResource(new NetResource(q, oldBr, format, size))) {
								netResCount++;
							}
						} catch (Exception e) {
							Logger2.warn("Music", " m:getResourceStringForDatabase " + e.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			// 出错时返回已添加的数量
		}
		return netResCount;
	}

	/**
	 * 解析曲库返回的资源串，大小换算为字节
	 */
	public int parseQukuResourceString(String resourceString) {
		if (TextUtils.isEmpty(resourceString)) {
			return 0;
		}
		String[] list = StringUtils.splitByChar(resourceString, ';');
		// 只保留串中出现的一种dd音质
		String ddType = resourceString.contains("dd6") ? "dd6"
				: resourceString.contains("dd4") ? "dd4" : resourceString.contains("dd7") ? "dd7" : "";
		int count = 0;
		try {
			for (String str : list) {
				String[] info = StringUtils.splitByChar(str, ',');
				if (info.length == 4) {
					String qStr = StringUtils.getValueAfterColon(info[0]);
					String brStr = StringUtils.getValueAfterColon(info[1]);
					String fStr = StringUtils.getValueAfterColon(info[2]);
					String sizeStr = StringUtils.getValueAfterColon(info[3]);

					MusicQuality quality = MusicQuality.parse(qStr);
					if (quality == null) {
						continue;
					}
					// With DB support, a quality string containing "dd" is kept only when it
					// equals the chosen ddType. Without DB support, quality strings containing any
					// of the three dd codes are dropped.
					if (BuildConfig.isDbSupported()) {
						if (qStr.contains("dd") && !qStr.equals(ddType)) {
							continue;
						}
					} else {
						if (qStr.contains("dd4") || qStr.contains("dd6") || qStr.contains("dd7")){
							continue;
						}
					}

					int bitrate = 0;
					if (StringUtils.isNumeric(brStr)) {
						bitrate = StringUtils.parseIntOrZero(brStr);
					}

					MusicFormat format = MusicFormat.fromCode(fStr);

					int size = 0;
					// KB and MB are tested before B because both contain "B". indexOf must be
					// above 0, so the unit cannot be the first character. "3.5MB" becomes 3.5 ×
					// 1024 × 1024 = 3670016 bytes. Narrowing a float to int saturates, so a size
					// above Integer.MAX_VALUE bytes is stored as Integer.MAX_VALUE.
					if (sizeStr.toUpperCase().indexOf("KB") > 0) {
						sizeStr = sizeStr.replaceAll("(?i)kb", "");
						try {
							size = (int) (StringUtils.parseFloat(sizeStr) * 1024.0F);
						} catch (Exception e) {
							Logger2.warn("Music", " m:parseResourceStringFromQuku1 " + e.getMessage());
						}

					} else if (sizeStr.toUpperCase().indexOf("MB") > 0) {
						sizeStr = sizeStr.replaceAll("(?i)mb", "");
						try {
							size = (int) (StringUtils.parseFloat(sizeStr) * 1024.0F * 1024.0F);
						} catch (Exception e) {
							Logger2.warn("Music", " m:parseResourceStringFromQuku2 " + e.getMessage());
						}
					} else if (sizeStr.toUpperCase().indexOf("B") > 0) {
						sizeStr = sizeStr.replaceAll("(?i)b", "");
						try {
							size = (int) (StringUtils.parseFloat(sizeStr));
						} catch (Exception e) {
							Logger2.warn("Music", " m:parseResourceStringFromQuku3 " + e.getMessage());
						}
					}
					if (addResource(new NetResource(quality, bitrate, format, size))) {
						count++;
					}
				}
			}
		} catch (Exception e) {
			// 出错时返回已添加的数量
		}
		return count;
	}

	/**
	 * Stamps the current time on the first call and keeps it, so later calls and saves return the
	 * same string.
	 */
	public String getCreateTimeString() {
		if (TextUtils.isEmpty(createTimeString)) {
			createTimeString = StringUtils.nullToEmpty(DateUtils.currentTimeString());
		}
		return createTimeString;
	}

	/**
	 * Does not read or set any field. Empty input gives 0.
	 */
	public long parseCreateTime(String advanceStr) {
		if (TextUtils.isEmpty(advanceStr)) {
			return 0;
		}
		return DateUtils.parseTime(advanceStr);
	}

	public boolean hasAmpersandInGenre() {
		// Reads the artist field: true when it contains '&', false when it is null.
		String artist = this.artist;
		return artist != null && artist.contains("&");
	}

	/**
	 * Empty keys are ignored. A null value is stored in the map but does not survive
	 * advancedInfoToString.
	 */
	public void putAdvancedInfo(String key, String value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (advancedInfo == null) {
			advancedInfo = new HashMap<String, String>();
		}
		advancedInfo.put(key, value);
	}

	/**
	 * Resolved once from the download-when-play setting: a positive code maps through
	 * QualityUtils2, anything else gives FLUENT. The result is cached, so later changes to the
	 * setting have no effect until setCurPlayQuality runs.
	 */
	public MusicQuality getCurPlayQuality() {
		if (curPlayQuality == null) {
			int qCode = PlayerManager.getSettingsStore().getDownloadWhenPlayQuality();
			if (qCode > 0) {
				curPlayQuality = QualityUtils2.fromQualityIndex(qCode);
			} else {
				curPlayQuality = MusicQuality.FLUENT;
			}
		}
		return curPlayQuality;
	}

	/**
	 * quality must not be null: the log line calls getCode before the assignment.
	 */
	public void setCurPlayQuality(MusicQuality quality, String src) {
		Logger2.info("Music", "setCurPlayQuality:" + quality.getCode() + ",src:" + src);
		curPlayQuality = quality;
	}

	/**
	 *
	 * @param cursor
	 * @return 是否成功读取
	 */
	public boolean readFromCursor(Cursor cursor) {
		try {
			setSongId(cursor.getLong(cursor.getColumnIndex("id")));
			rid = cursor.getLong(cursor.getColumnIndex("rid"));
			name = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("name")));
			artist = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("artist")));
			artistId = cursor.getLong(cursor.getColumnIndex("artistid"));
			album = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("album")));
			duration = cursor.getInt(cursor.getColumnIndex("duration"));
			hasMv = (cursor.getInt(cursor.getColumnIndex("hasmv")) > 0);
			hasExt1 = (cursor.getInt(cursor.getColumnIndex("ext1")) > 0);
			mvQuality = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("mvquality")));
			karaokeFlag = cursor.getInt(cursor.getColumnIndex("haskalaok"));
			downloadSize = cursor.getInt(cursor.getColumnIndex("downsize"));
			downloadQuality = MusicQuality.parse(cursor.getString(cursor.getColumnIndex("downquality")));
			filePath = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("filepath")));
			fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
			fileFormat = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("fileformat")));
			source = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("source")));
			tPay = cursor.getInt(cursor.getColumnIndex("tpay"));
			overseasCopyright = cursor.getString(cursor.getColumnIndex("oversea_copyright"));
			overseasPay = cursor.getInt(cursor.getColumnIndex("oversea_pay"));
			musicType = cursor.getInt(cursor.getColumnIndex("musictype"));
			albumId = cursor.getInt(cursor.getColumnIndex("albumid"));
			imageUrl = cursor.getString(cursor.getColumnIndex("imageurl"));
			artistImageUrl = cursor.getString(cursor.getColumnIndex("artistImageUrl"));
			releaseDate = cursor.getString(cursor.getColumnIndex("releaseDate"));
			playPay = cursor.getString(cursor.getColumnIndex("playPay"));
			overseasPlayPay = cursor.getString(cursor.getColumnIndex("overseasPlayPay"));
			downloadPay = cursor.getString(cursor.getColumnIndex("downloadPay"));
			overseasDownloadPay = cursor.getString(cursor.getColumnIndex("overseasDownloadPay"));
			payTagIndex = cursor.getString(cursor.getColumnIndex("paytagindex"));
			isStar = cursor.getInt(cursor.getColumnIndex("isstar"));
			if (tPay != 0) {
				isPaid = true;
			}
			if (cursor.getColumnIndex("resource") >= 0) {
				parseResourceString(StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("resource"))));
			}
			if (cursor.getColumnIndex("createtime") >= 0) {
				String createTimeStrTmp = cursor.getString(cursor.getColumnIndex("createtime"));
				createTime = parseCreateTime(createTimeStrTmp);
				createTimeString = StringUtils.nullToEmpty(createTimeStrTmp);
			} else {
				createTimeString = "";
			}
			payFlag = cursor.getInt(cursor.getColumnIndex("payflag"));
			// Out-of-range ordinals fall back to defaults here, unlike the Parcel readers.
			limitQualityMode = LimitQualityMode.fromOrdinal((cursor.getInt(cursor.getColumnIndex("limitQualityMode"))));
			int oridnal = cursor.getInt(cursor.getColumnIndex("limitQuality"));
			// Ordinals outside AUTO..HIRES fall back to AUTO.
			if ((oridnal > MusicQuality.HIRES.ordinal()) || (oridnal < MusicQuality.AUTO.ordinal())) {
				limitQuality = MusicQuality.AUTO;
			} else {
				limitQuality = MusicQuality.values()[oridnal];
			}
			// Built at this point from the fields read above; sign and the columns after it have
			// not been loaded yet.
			cacheKey = MusicUtils.buildSignKey(this);

			psrcCode = cursor.getString(cursor.getColumnIndex("psrc"));

			feeType = cursor.getString(cursor.getColumnIndex("feetype"));
			zenraTroPlayLinkInfo = cursor.getString(cursor.getColumnIndex("mZenraTroPlayLinkInfo"));
			hasZenraTro = !TextUtils.isEmpty(zenraTroPlayLinkInfo);
			limitPosition = cursor.getString(cursor.getColumnIndex("mLimitPosition"));
			sign = cursor.getString(cursor.getColumnIndex("sign"));

			downloadFromCloud = cursor.getInt(cursor.getColumnIndex("downloadcloud")) == 1;

			needPlayCloud = hasSign();

			dataSourceTag = "dataBase";
			musicBindTag = cursor.getInt(cursor.getColumnIndex("musicBindTag"));

			redSong = cursor.getInt(cursor.getColumnIndex("isRedSong")) == 1;

			bitSwitch = cursor.getInt(cursor.getColumnIndex("bitSwitch"));

			refrainStart = cursor.getInt(cursor.getColumnIndex("refrainstart"));
			refrainEnd = cursor.getInt(cursor.getColumnIndex("refrainend"));
			// Clears the derived local path, so getOrCreateLocalPath works from the freshly loaded
			// payFlag.
			localPath = "";
			return true;
		} catch (Exception e) {
			Logger2.error("Music", " m:getInfoFromDatabase ", e);
		}
		return false;
	}

	/**
	 * Logs on every call, with no check of the source tag, then stores the flag.
	 */
	public void setDownloadCloudSource(boolean localData, String src) {
		Logger2.info("Music", "setDownloadCloudSource src:" + src + ",downloadCloudSource:" + localData + ",name:" + name + ",rid:" + rid);
		downloadFromCloud = localData;
	}

	/**
	 * Changing the key clears localPath, the same way setPayFlag does.
	 */
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
		setLocalPath("");
	}

	public synchronized void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public synchronized String getLocalPath() {
		return localPath;
	}


	public int getBitrate() {
		return bitrate;
	}

	/**
	 * Logs only when a source tag is given.
	 */
	public void setBitrate(int br, String src) {
		if (!TextUtils.isEmpty(src)) {
			Logger2.info("Music", "setBitrate src:" + src + ",bitrate:" + br);
		}
		bitrate = br;
	}

	public int getMusicType() {
		return musicType;
	}

	public void setMusicType(int type) {
		musicType = type;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public MusicQuality getFastQuality() {
		return fastQuality;
	}

	public void setFastQuality(MusicQuality quality) {
		fastQuality = quality;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public MusicQuality getLimitQuality() {
		return limitQuality;
	}

	public void setLimitQuality(MusicQuality als) {
		this.limitQuality = als;
	}

	public LimitQualityMode getLimitQualityMode() {
		return limitQualityMode;
	}

	public void setLimitQualityMode(LimitQualityMode mode) {
		limitQualityMode = mode;
	}

	public Collection<NetResource> getResources() {
		return resources;
	}

	public void setResources(Collection<NetResource> resources) {
		this.resources = resources;
	}

	public String getResourceString() {
		return StringUtils.nullToEmpty(getResourceStringForDatabase());
	}

	public String getPayTagIndexString() {
		return payTagIndex;
	}

	public boolean hasPreviewFlag() {
		return hasPreview;
	}

	public boolean hasTrialFlag() {
		return hasTrial;
	}

	public boolean hasSampleFlag() {
		return hasSample;
	}

	public long getSongId() {
		return songId;
	}

	/**
	 * Negative ids are ignored and the previous value is kept; 0 is accepted.
	 */
	public void setSongId(long songId) {
		if (0L > songId) {
			return;
		}

		this.songId = songId;
	}

	public String getDbInfo() {
		return dbInfo;
	}

	public void setDbInfo(String dbInfo) {
		this.dbInfo = dbInfo;
	}

	public String getRawInfo() {
		return rawInfo;
	}

	public void setRawInfo(String rawInfo) {
		this.rawInfo = rawInfo;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public boolean hasLimitResource() {
		return hasLimitResource;
	}

	public String getLimitPosition() {
		return limitPosition;
	}

	public void setLimitPosition(String position) {
		limitPosition = position;
	}

	public PlaySongPsrc getPlaySongPsrc() {
		return null;
	}


	public void reset() {
	}

	public void setPlayingFree(boolean useFreePlay) {
		playingFree = useFreePlay;
	}

	public boolean isPlayingFree() {
		return playingFree;
	}

	public boolean needPlayCloudFlag() {
		return needPlayCloud;
	}

	public boolean isDownloadFromCloud() {
		return downloadFromCloud;
	}

	/**
	 * Logs only when a source tag is given; the flag is stored in every case.
	 */
	public void setNeedPlayCloudSource(boolean needCloud, String src) {
		if (!TextUtils.isEmpty(src)) {
			Logger2.info("Music", "setNeedPlayCloudSource src:" + src + ",setNeedPlayCloudSource:" + needCloud + ",name:" + name + ",rid:" + rid);
		}
		needPlayCloud = needCloud;
	}

	/** 本地路径为空时按付费标记生成并保存 */
	public synchronized String getOrCreateLocalPath() {
		String lPath = getLocalPath();
		if (TextUtils.isEmpty(lPath)) {
			String extName = "kuwo" + getPayFlag();
			lPath = AudioQualityHelper.md5String(extName);
			setLocalPath(lPath);
		}
		return lPath;
	}

	public enum LocalFileState {
		NOT_CHECK,
		EXIST,
		NOT_EXIST
	}

	/**
	 * Constants are stored by ordinal in the database and in Parcels, so their order must stay
	 * fixed.
	 */
	public enum LimitQualityMode {
		UP_COMPATIBLE,
		EXACT,
		DOWN_COMPATIBLE;

		/**
		 * Ordinals outside 0..2, such as -1 or 3, map to UP_COMPATIBLE.
		 */
		public static LimitQualityMode fromOrdinal(int ordinal) {
			return ordinal <= DOWN_COMPATIBLE.ordinal() && ordinal >= UP_COMPATIBLE.ordinal() ? values()[ordinal] : UP_COMPATIBLE;
		}
	}
}
