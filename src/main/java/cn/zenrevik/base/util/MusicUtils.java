/*
 * Converts between the player's Music objects and generic PlayContent records, and decides for
 * each audio quality whether a track may be played or downloaded. musicToContent and
 * contentToMusic are paired. Each field is stored under a string key and read back under the same
 * key, and the musicType and contentType codes map onto each other, so a change on one side must
 * be mirrored on the other. The quality checks read a per-quality digit from a pay string, found
 * through the track's pay tag index, and otherwise fall back to charge bits read with
 * MusicChargeUtils.bitAt. Play checks ask the VIP manager only while the track is still playable.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.unkeep.service.downloader.DownloadChecker;

import vip.music.MusicChargeUtils;
import logging.Logger2;
import app.evbevik.EvbeVikGlobalInfo;
import codec.AudioQualityHelper;
import app.core.VipFeatureCheckRequest;
import app.userinfo.VipManagerProvider;

import java.util.Map;

public class MusicUtils {
    /**
     * Appended after the rid in buildKeyForId, so changing it changes every key that method
     * produces.
     */
    public static final Long SEED = 2996192835L;

    /**
     * Returns null unless contentType is 4; the result gets musicType 5, which musicToContent maps
     * back to content type 4 outside the legacy project.
     */
    public static Music bookContentToMusic(PlayContent playContent) {
        Music tmpBookMusic = null;
        if (playContent.contentType == 4) {
            tmpBookMusic = new Music();
            tmpBookMusic.rid = playContent.id;
            tmpBookMusic.name = playContent.name;
            tmpBookMusic.filePath = playContent.filePath;
            tmpBookMusic.duration = playContent.duration;
            tmpBookMusic.setMusicType(5);
            tmpBookMusic.albumId = playContent.getLong("mBookId");
            tmpBookMusic.album = playContent.getString("book_name");
            // An empty or null book name falls back to the book title key.
            if (TextUtils.isEmpty(tmpBookMusic.album)) {
                tmpBookMusic.album = playContent.getString("book_title");
            }
            tmpBookMusic.artist = playContent.getString("mArtist");
            tmpBookMusic.fileTime = playContent.getLong("mTimestamp");
            // mDownLinkInfo and mPlayLinkInfo go into albumName and lyricUrl, the same pairing
            // musicToContent writes, so a round trip keeps them.
            tmpBookMusic.albumName = playContent.getString("mDownLinkInfo");
            tmpBookMusic.lyricUrl = playContent.getString("mPlayLinkInfo");
            tmpBookMusic.artistId = playContent.getLong("mArtistId");
        }
        return tmpBookMusic;
    }

    /**
     * Null gives false. A non-positive rid forces AUTO download quality and succeeds without
     * asking DownloadChecker, and any other track is checked there against AUTO.
     */
    public static boolean checkMusicQuality(Music music) {
        Logger2.info("MusicUtils", "checkMusicQuality: " + music);
        if (music == null) {
            return false;
        }
        if (music.rid <= 0) {
            music.downloadQuality = MusicQuality.AUTO;
            return true;
        }
        return DownloadChecker.checkQuality(music, MusicQuality.AUTO);
    }

    // Only when playable so far, asks the VIP manager whether the quality feature is intercepted.
    private static boolean checkVipQuality(boolean canPlay, MusicQuality musicQuality) {
        if (canPlay) {
            VipFeatureCheckRequest request = new VipFeatureCheckRequest();
            request.setFeatureType(VipFeatureType.VIP_QUALITY);
            // The caller tag is the quality's ordinal as a decimal string.
            request.setCallerTag("" + musicQuality.ordinal());
            return VipManagerProvider.getInstance().checkVipFeature(request);
        }
        // canPlay is false here, so a track that is already blocked never reaches the VIP manager.
        return canPlay;
    }

    // Bit at pos of flag, 0 when pos lies outside the flag's binary length.
    public static int getBit(int flag, int pos) {
        // A negative flag has 32 binary digits, so positions 0 to 31 are readable. The range test
        // also keeps negative or large pos out of the shift, which Java would otherwise take
        // modulo 32. Example: flag 5 is "101", so pos 2 gives 1 and pos 3 gives 0.
        int len = Integer.toBinaryString(flag).length();
        if (pos < 0 || pos >= len) {
            return 0;
        }
        return (flag >> pos) & 1;
    }

    /**
     * A null track falls back to FLUENT's ordinal.
     */
    public static int getQualityIndex(Music music) {
        if (music == null) {
            return MusicQuality.FLUENT.ordinal();
        }
        return music.getCurPlayQuality().ordinal();
    }

    /**
     * True means the quality is not available. The rules run in this order: an invalid rid is
     * unavailable, musicType 1 is available, the pay string decides when both it and the pay tag
     * index exist, musicType 3 is available, and last a charge bit applies only when the local
     * path equals the cache key.
     */
    private static boolean isQualityUnavailable(boolean fromDown, Music music, int chargeType, MusicQuality quality) {
        if (isInvalidId(music)) {
            return true;
        }
        if (music.musicType == 1) {
            return false;
        }
        String overseasPay = music.downloadPay;
        // Downloads read overseasDownloadPay instead of downloadPay.
        if (fromDown) {
            overseasPay = music.overseasDownloadPay;
        }
        if (!TextUtils.isEmpty(overseasPay)) {
            Map<String, Integer> index = music.getPayTagIndex();
            if (index != null) {
                // A quality whose code is missing from the index reads position 0. A non-zero
                // digit means available, and parseDigitAt yields 1 for a position past the end, so
                // that also counts as available. Example: pay "0110" with the quality at position
                // 1 gives digit 1 and returns false.
                Integer pos = index.get(quality.getCode());
                int canPlay = parseDigitAt(overseasPay, pos != null ? pos.intValue() : 0);
                return canPlay != 0 ? false : true;
            }
        }
        if (music.musicType == 3) {
            return false;
        }
        String path = music.getOrCreateLocalPath();
        // The position is the quality ordinal minus one, plus four, so ordinal 2 checks position
        // 5. A null path, or one that differs from the cache key, skips this test and the quality
        // ends unavailable.
        if (path != null && path.equals(music.getCacheKey()) && MusicChargeUtils.bitAt(chargeType, (quality.ordinal() - 1) + 4) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Trial tracks and musicType 1 count as FLAC whatever their format; only musicType 3 falls
     * back to the extension of the given path.
     */
    public static boolean isFlac(Music music, String path) {
        if (music == null) {
            return false;
        }
        if (music.hasTrialFlag() || music.musicType == 1) {
            return true;
        }
        if ("flac".equalsIgnoreCase(music.fileFormat)) {
            return true;
        }
        if (music.musicType == 3) {
            return "flac".equalsIgnoreCase(FileUtils.getFileExtension(path));
        }
        return false;
    }

    /**
     * music must not be null, since isInvalidId reads rid directly. A non-positive rid counts as
     * playable, and hasExt1 as not playable, before the quality check runs.
     */
    public static boolean canPlayFluent(Music music) {
        if (isInvalidId(music)) {
            return true;
        }
        if (music.hasExt1) {
            return false;
        }
        return canPlayQuality(music, MusicQuality.FLUENT);
    }

    /**
     * canPlay only selects which pay string is read and is then overwritten. Here a digit 0 means
     * playable and any other digit means not, including the 1 that parseDigitAt returns for a
     * missing position. Without a usable pay string, musicType 3 is never playable; otherwise a
     * set charge bit at position ordinal minus one blocks the quality, so ordinal 3 checks
     * position 2.
     */
    private static boolean checkQualityAvailable(boolean canPlay, Music music, int chargeType, MusicQuality quality) {
        if (music.hasExt1) {
            return false;
        }
        String overseasPlayPay = music.playPay;
        if (canPlay) {
            overseasPlayPay = music.overseasPlayPay;
        }
        if (!TextUtils.isEmpty(overseasPlayPay)) {
            Map<String, Integer> index = music.getPayTagIndex();
            if (index != null) {
                Integer pos = index.get(quality.getCode());
                if (parseDigitAt(overseasPlayPay, pos != null ? pos.intValue() : 0) == 0) {
                    canPlay = true;
                } else {
                    canPlay = false;
                }
                // Playable results still pass through the VIP feature check.
                return checkVipQuality(canPlay, quality);
            }
        }
        if (music.musicType == 3) {
            return false;
        }
        if (MusicChargeUtils.bitAt(chargeType, quality.ordinal() - 1) != 0) {
            return checkVipQuality(false, quality);
        }
        return checkVipQuality(true, quality);
    }

    /**
     * Null counts as not a red song; only true results are logged.
     */
    public static boolean isRedSongFree(Music music) {
        boolean isRedSong = music != null && music.redSong;
        if (isRedSong) {
            Logger2.info("MusicUtils", "playProcess -> 红歌豁免 rid:" + music.rid + ",name:" + music.name + ",downQuality:" + music.downloadQuality);
        }
        return isRedSong;
    }

    /**
     * True only when fluent playback is refused, the local path equals the cache key and position
     * 16 of the pay flag is clear. music must not be null.
     */
    public static boolean isFreeForChargeType(Music music) {
        if (canPlayFluent(music)) {
            return false;
        }
        String path = music.getOrCreateLocalPath();
        if (path == null || !path.equals(music.getCacheKey())) {
            return false;
        }
        if (MusicChargeUtils.bitAt(music.getPayFlag(), 16) != 0) {
            return false;
        }
        return true;
    }

    public static PlayContent musicToContent(Music music) {
        PlayContent playContent = new PlayContent();
        playContent.id = music.rid;
        playContent.name = music.name;
        playContent.filePath = music.filePath;
        playContent.duration = music.duration;
        // musicType 5, or a special track, becomes content type 4 only outside the legacy project.
        // In the legacy project it falls through to 1, as does any unlisted type such as 0.
        if (music.musicType == 1) {
            playContent.contentType = 3;
        } else if (music.musicType == 2) {
            playContent.contentType = 7;
        } else if (music.musicType == 3) {
            playContent.contentType = 8;
        } else if (!EvbeVikGlobalInfo.isLegacyProject() && (music.musicType == 5 || EvbeVikGlobalInfo.isSpecialMusic(music))) {
            playContent.contentType = 4;
        } else {
            playContent.contentType = 1;
        }
        // Each key written here is read back by contentToMusic, so the key names and value types
        // must match on both sides.
        playContent.put("ext", music.getCacheKey());
        playContent.put("ext1", music.hasExt1);
        playContent.put("ext3", music.isPaid);
        playContent.put("ext4", music.isPlayable);
        playContent.put("ext5", music.peakLevel);
        playContent.put("ext6", music.isDownloadable);
        playContent.put("ext7", music.hasLimit);
        playContent.put("ext8", music.isSpecial);
        playContent.put("limitQuality", music.getLimitQuality().ordinal());
        playContent.put("limitQualityMode", music.getLimitQualityMode().ordinal());
        playContent.put("payVersion", music.tPay);
        playContent.put("chargeType", music.getPayFlag());
        playContent.put("verifyExt6", music.getRawInfo());
        playContent.put("source", music.source);
        playContent.put("mTimestamp", music.fileTime);
        playContent.put("mLinkInfo", music.resourceInfo);
        playContent.put("mPlayLinkInfo", music.lyricUrl);
        playContent.put("mDownLinkInfo", music.albumName);
        playContent.put("artist", music.artist);
        playContent.put("artistId", music.artistId);
        playContent.put("album", music.album);
        playContent.put("albumId", music.albumId);
        // refrainFlag goes under tryStopTime and refrainCount under tryStartTime; contentToMusic
        // reads them back with the same crossed pairing.
        playContent.put("tryStopTime", music.refrainFlag);
        playContent.put("tryStartTime", music.refrainCount);
        playContent.put("refrainStart", music.refrainStart);
        playContent.put("refrainEnd", music.refrainEnd);
        playContent.put("netResource", music.getResourceString());
        playContent.put("isLimitedExemption", music.hasZenraTro);
        playContent.put("mZenraTroPlayLinkInfo", music.zenraTroPlayLinkInfo);
        playContent.put("downloadPay", music.downloadPay);
        playContent.put("playPay", music.playPay);
        playContent.put("paytagindex", music.getPayTagIndexString());
        playContent.put("artist", music.artist);
        playContent.put("album", music.album);
        // The isFlac key carries isPlayingFree, which contentToMusic restores through
        // setPlayingFree.
        playContent.put("isFlac", music.isPlayingFree());
        playContent.put("sign", music.getSign());
        playContent.put("musicPlayType", music.getMusicPlayType());
        return playContent;
    }

    /**
     * In the legacy project, content type 4 is first tried as a book entry. Otherwise types 3, 7,
     * 8, 1 and 4 map to musicType 1, 2, 3, 0 and 5, and any other type is logged and returns null.
     */
    public static Music contentToMusic(PlayContent playContent) {
        if (playContent.contentType == 4 && EvbeVikGlobalInfo.isLegacyProject()) {
            Music tmpBookMusic = bookContentToMusic(playContent);
            if (tmpBookMusic != null) {
                return tmpBookMusic;
            }
        }
        Music music = new Music();
        if (playContent.contentType == 3) {
            music.musicType = 1;
        } else if (playContent.contentType == 7) {
            music.musicType = 2;
        } else if (playContent.contentType == 8) {
            music.musicType = 3;
        } else if (playContent.contentType == 1) {
            music.musicType = 0;
        } else if (playContent.contentType == 4) {
            music.musicType = 5;
        } else {
            Logger2.info("MusicUtils", "playContent content type " + playContent.contentType + " is not music");
            return null;
        }
        music.rid = playContent.id;
        music.name = playContent.name;
        music.filePath = playContent.filePath;
        music.duration = playContent.duration;
        music.artist = playContent.getString("artist");
        music.artistId = playContent.getLong("artistId");
        music.albumId = playContent.getLong("albumId");
        music.album = playContent.getString("album");
        music.setCacheKey(playContent.getString("ext"));
        music.hasExt1 = playContent.getBoolean("ext1");
        music.isPaid = playContent.getBoolean("ext3");
        music.isPlayable = playContent.getBoolean("ext4");
        music.peakLevel = playContent.getFloat("ext5");
        music.isDownloadable = playContent.getBoolean("ext6");
        music.hasLimit = playContent.getBoolean("ext7");
        music.isSpecial = playContent.getBoolean("ext8");
        int pos = playContent.getInt("limitQuality");
        // Ordinals outside the FLUENT to ZPLY span fall back to AUTO, so values() is never indexed
        // out of range.
        if (pos < MusicQuality.FLUENT.ordinal() || pos > MusicQuality.ZPLY.ordinal()) {
            music.setLimitQuality(MusicQuality.AUTO);
        } else {
            music.setLimitQuality(MusicQuality.values()[pos]);
        }
        music.setLimitQualityMode(Music.LimitQualityMode.fromOrdinal(playContent.getInt("limitQualityMode")));
        music.tPay = playContent.getInt("payVersion");
        music.setPayFlag(playContent.getInt("chargeType"));
        music.setRawInfo(playContent.getString("verifyExt6"));
        music.source = playContent.getString("source");
        music.fileTime = playContent.getLong("mTimestamp");
        music.resourceInfo = playContent.getString("mLinkInfo");
        music.lyricUrl = playContent.getString("mPlayLinkInfo");
        music.albumName = playContent.getString("mDownLinkInfo");
        music.refrainCount = playContent.getInt("tryStartTime");
        music.refrainFlag = playContent.getInt("tryStopTime");
        music.refrainStart = playContent.getInt("refrainStart");
        music.refrainEnd = playContent.getInt("refrainEnd");
        music.parseResourceString(playContent.getString("netResource"));
        music.hasZenraTro = playContent.getBoolean("isLimitedExemption");
        music.zenraTroPlayLinkInfo = playContent.getString("mZenraTroPlayLinkInfo");
        music.playPay = playContent.getString("playPay");
        music.downloadPay = playContent.getString("downloadPay");
        music.setPayTagIndex(playContent.getString("paytagindex"));
        music.album = playContent.getString("album");
        music.artist = playContent.getString("artist");
        music.setPlayingFree(playContent.getBoolean("isFlac"));
        music.setSign(playContent.getString("sign"), "playContentToMusic");
        music.setMusicPlayType(playContent.getInt("musicPlayType"), "content2Music");
        return music;
    }

    /**
     * Hashes a fixed prefix followed by the pay flag in decimal, so tracks with equal pay flags
     * share a key.
     */
    public static String buildSignKey(Music music) {
        return AudioQualityHelper.md5String("kuwo" + music.getPayFlag());
    }

    /**
     * The hashed text is rid, a bar and SEED in decimal: rid 42 gives "42|" followed by SEED's
     * digits.
     */
    public static String buildKeyForId(int rid) {
        return AudioQualityHelper.md5String(StringUtils.formatString("%s|%s", rid, SEED));
    }

    // Reads the single digit at pos; 1 when it is missing or not a number.
    private static int parseDigitAt(String s, int pos) {
        try {
            // substring throws for a negative pos, or for one at or past the end. For example,
            // "0110" gives 0 at position 0 and 1 at position 7.
            String substring = s.substring(pos, pos + 1);
            return StringUtils.parseIntOrDefault(substring, 1);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Reads the plain downloadPay string and the pay flag; true means the quality is limited.
     */
    public static boolean isQualityLimited(Music music, MusicQuality musicQuality) {
        return isQualityUnavailable(false, music, music.getPayFlag(), musicQuality);
    }

    private static boolean isInvalidId(Music music) {
        return music.rid <= 0;
    }

    public static boolean isFreeListen(Music music) {
        return music.hasExt1;
    }

    public static boolean isOgg(Music music) {
        if (music == null) {
            return false;
        }
        return "ogg".equalsIgnoreCase(music.fileFormat);
    }

    /**
     * fromDown selects overseasDownloadPay, and overseasPay is passed as the charge value.
     */
    public static boolean isDownloadQualityLimited(Music music, MusicQuality musicQuality) {
        return isQualityUnavailable(true, music, music.overseasPay, musicQuality);
    }

    /**
     * Selects overseasPlayPay and passes overseasPay as the charge value. The result is
     * checkQualityAvailable's, so true means the quality passed those checks.
     */
    public static boolean isPlayQualityLimited(Music music, MusicQuality musicQuality) {
        return checkQualityAvailable(true, music, music.overseasPay, musicQuality);
    }

    /**
     * Reads playPay and the pay flag.
     */
    public static boolean canPlayQuality(Music music, MusicQuality musicQuality) {
        return checkQualityAvailable(false, music, music.getPayFlag(), musicQuality);
    }
}
