/*
 * Holds a track's listen and download auth entries along with its URL, size, format, time and flag
 * fields, and turns a requested quality into a MusicAuthResult. Each lookup caps the quality
 * ordinal at the list size and maps it to a charge quality type through QualityUtils2. It then
 * returns the entry of that type or, if none matches, the first or last entry. The result methods
 * use that entry's own result, or build a FREE or NO_RESOURCE result when the list is empty.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.base.util.QualityUtils2;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logging.ErrorLogger;

public class MusicAuthInfo implements Serializable {
   /**
    * Entries are appended by the add methods and handed out directly by the list getters, so edits
    * through a returned list change later lookups.
    */
   private List<ListenAuthInfo> listenAuthList = new ArrayList();
   private List<DownloadAuthInfo> downloadAuthList = new ArrayList();
   private long songId;
   private String playUrl;
   private long fileSize;
   private String fileFormat;
   public long serverTime;
   private long updateTime;
   private long expireTime;
   private int quality = 0;
   private boolean locked = false;
   private boolean listenEnabled = true;
   private boolean ignoreLimit = false;
   private boolean trial = false;
   private String source;
   public int resultCode;
   private boolean vip = false;

    /**
     * Defaults to true, so an empty listen list yields FREE. After setFreeAllowed(false), an empty
     * list yields NO_RESOURCE.
     */
    private boolean freeAllowed = true;

   private DownloadAuthInfo getDownloadAuthInfo(DownloadProxy.Quality quality) {
      // A null quality is treated as Q_LOW here; the listen lookup has no such default.
      if (quality == null) {
         quality = DownloadProxy.Quality.Q_LOW;
      }

      int qVal = quality.ordinal();
      int size = this.downloadAuthList.size();
      // The ordinal is capped at the list size, not at size - 1. It is only used as input to the
      // type mapping, never as an index.
      if (qVal > size) {
         qVal = size;
      }

      MusicChargeConstant.MusicQualityType qType = QualityUtils2.toChargeQualityType(qVal);

      try {
         Iterator iterator = this.downloadAuthList.iterator();

         while(iterator.hasNext()) {
            DownloadAuthInfo downloadAuthInfo = (DownloadAuthInfo)iterator.next();
            if (downloadAuthInfo.getQualityType() == qType) {
               return downloadAuthInfo;
            }
         }

         // If no type matches, a capped value above 2 picks the first entry and anything else
         // picks the last. For example, ordinal 4 with three entries is capped to 3 and picks
         // entry 0, while ordinal 1 picks entry 2. An empty list gives null.
         return downloadAuthList.size() > 0 ? (qVal > 2 ? downloadAuthList.get(0) : downloadAuthList.get(downloadAuthList.size() - 1)) : null;
      } catch (Exception e) {
         return null;
      }
   }

   private ListenAuthInfo getListenAuthInfo(DownloadProxy.Quality quality) {
      // quality must not be null: ordinal() runs outside any try, so null throws
      // NullPointerException out of getListenAuthResult.
      int qVal = quality.ordinal();

      int size = this.listenAuthList.size();
      if (qVal > size) {
         qVal = size;
      }

      MusicChargeConstant.MusicQualityType qType = QualityUtils2.toChargeQualityType(qVal);

      try {
         Iterator iterator = this.listenAuthList.iterator();

         while(iterator.hasNext()) {
            ListenAuthInfo listenAuthInfo = (ListenAuthInfo)iterator.next();
            if (listenAuthInfo.getQualityType() == qType) {
               return listenAuthInfo;
            }
         }

         // Same first-or-last fallback as the download lookup.
         return this.listenAuthList.size() > 0 ? (qVal > 2 ? this.listenAuthList.get(0) : this.listenAuthList.get(this.listenAuthList.size() - 1)) : null;
      } catch (Exception e) {
         return null;
      }
   }

   public String toDebugString(MusicChargeConstant.AuthType atype) {
      // This initial text is returned for a null AuthType or any type other than PLAY and
      // DOWNLOAD, and also if toString throws, since the Throwable is swallowed.
      String s = "print MusicAuthInfos error ";

      try {
         if (atype == MusicChargeConstant.AuthType.PLAY) {
            if (this.listenAuthList != null && this.listenAuthList.size() > 0) {
               s = this.listenAuthList.toString();
            } else {
               // A null or empty list gives "" rather than "[]".
               s = "";
            }
         } else if (atype == MusicChargeConstant.AuthType.DOWNLOAD) {
            if (this.downloadAuthList != null && this.downloadAuthList.size() > 0) {
               s = this.downloadAuthList.toString();
            } else {
               s = "";
            }
         }
      } catch (Throwable e) {
      }

      return s;
   }

   /**
    * @param downloadQuality 为 null 时按 Quality.Q_LOW 处理
    */
   public final MusicAuthResult getDownloadAuthResult(DownloadProxy.Quality downloadQuality) {
      // A non-empty list always yields an entry unless iteration fails. So FREE is built when the
      // list is empty or when the lookup returned null.
      int size = this.downloadAuthList.size();
      DownloadAuthInfo eauthInfo = this.getDownloadAuthInfo(downloadQuality);

      MusicAuthResult result = null;

      try {
         if (size != 0 && eauthInfo != null) {
            result = eauthInfo.getAuthResult();
         } else {
            result = new MusicAuthResult();
            result.chargeType = MusicChargeConstant.MusicChargeType.FREE;
         }
      } catch (Exception e) {
         // An exception from the entry's getAuthResult makes the whole method return null.
         return null;
      }

      return result;
   }

   /**
    * @return 鉴权结果，出错时为 null
    */
   public final MusicAuthResult getListenAuthResult(DownloadProxy.Quality quality) {

      // Three outcomes: the matched entry's own result when the list is non-empty; otherwise FREE
      // if free use is allowed; otherwise NO_RESOURCE.
      int size = this.listenAuthList.size();
      ListenAuthInfo authInfo = this.getListenAuthInfo(quality);
      MusicAuthResult result = null;

      try {
         if (size != 0 && authInfo != null) {
            result = authInfo.getAuthResult();
         }else if (isFreeAllowed()){
             result = new MusicAuthResult();
             result.chargeType = MusicChargeConstant.MusicChargeType.FREE;
         }else{
             result = new MusicAuthResult();
             result.chargeType = MusicChargeConstant.MusicChargeType.NO_RESOURCE;
         }

      } catch (Exception e) {
         // The exception is reported and result stays null, which is what the caller then
         // receives.
         ErrorLogger.report("MusicAuthInfo", e);
      }

      // Every non-null result, including one taken from an entry, gets fromCache set to this
      // object's vip flag.
      if (result != null)

         result.fromCache = vip;

      return result;
   }

   public void setLocked(boolean ignoreLimit) {
      this.ignoreLimit = ignoreLimit;
   }

   public void setTrial(boolean trial) {
      this.trial = trial;
   }

   public void setSource(String source) {
      this.source = source;
   }

   public void setListenEnabled(boolean listenAllowed) {
      this.listenEnabled = listenAllowed;
   }

   public void setFreeAllowed(boolean freeAllowed) {
      this.freeAllowed = freeAllowed;
   }

   public void setSongId(long songId) {
      this.songId = songId;
   }

   public void setPlayUrl(String playUrl) {
      this.playUrl = playUrl;
   }

   public void setFileSize(long fileSize) {
      this.fileSize = fileSize;
   }

   public void setLockedFlag(boolean locked) {
      this.locked = locked;
   }

   public void setQuality(int quality) {
      this.quality = quality;
   }

   public void setFileFormat(String fileFormat) {
      this.fileFormat = fileFormat;
   }

   public void setExpireTime(long expireTime) {
      this.expireTime = expireTime;
   }

   public void setUpdateTime(long updateTime) {
      this.updateTime = updateTime;
   }

   public final void addDownloadAuthInfo(DownloadAuthInfo downloadAuthInfo) {
      this.downloadAuthList.add(downloadAuthInfo);
   }

   public final void addAllDownloadAuthInfo(List<DownloadAuthInfo> downloadAuthInfo) {
      this.downloadAuthList.addAll(downloadAuthInfo);
   }

   /**
    * Exceptions from the append are swallowed silently, unlike in the download add methods.
    */
   public final void addListenAuthInfo(ListenAuthInfo listenAuthInfo) {
      try {
         this.listenAuthList.add(listenAuthInfo);
      } catch (Exception e) {
      }

   }

   public final void addAllListenAuthInfo(List<ListenAuthInfo> listenAuthInfo) {
      try {
         this.listenAuthList.addAll(listenAuthInfo);
      } catch (Exception e) {
      }

   }

   public boolean isSupportsTrial() {
      return this.trial;
   }

   public String getSource() {
      return this.source;
   }

   public final List<DownloadAuthInfo> getDownloadAuthList() {
      return this.downloadAuthList;
   }

   public long getSongId() {
      return this.songId;
   }

   public String getPlayUrl() {
      return this.playUrl;
   }

   public final List<ListenAuthInfo> getListenAuthList() {
      return this.listenAuthList;
   }

   public int getQuality() {
      return this.quality;
   }

   public String getFileFormat() {
      return this.fileFormat;
   }

   public long getExpireTime() {
      return this.expireTime;
   }

   public long getUpdateTime() {
      return this.updateTime;
   }

   public boolean isVip() {
      return this.vip;
   }

   public boolean isListenEnabled() {
      return this.listenEnabled;
   }

    public boolean isFreeAllowed() {
        return freeAllowed;
    }

    public boolean isLockedFlag() {
      return this.locked;
   }

   public void setVip(boolean vip) {
      this.vip = vip;
   }
}
