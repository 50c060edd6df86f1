/*
 * Holds the data of one ad: its lifetime, tracking and landing URLs, media URLs, size and
 * duration, and text such as title and advertiser. Values are filled in one at a time through the
 * setters and read back through getters, several of which implement the AdInfo, AdDisplayable and
 * AdEntity interfaces. No setter checks its argument, so any field stays null or zero until it is
 * set. isComplete is the only check on the data, and toString prints the fields as one string.
 */
package ad2;

import android.text.TextUtils;

import cn.zenrevik.mod.ad.base.AdType;

import ad.AdEntity;
import ad.AdDisplayable;
import ad.AdInfo;

public class TencentAdEntity implements AdInfo, AdDisplayable, AdEntity {
    private String playErrorReportUrl;//播放失败上报
    /*
     * 生命周期
     */
    private long effective;// 生效时间
    /**
     * Returned unchanged by getExpires; nothing in this class compares effective or expires with
     * each other or with the clock, so any validity check is left to the caller.
     */
    private long expires;// 过期时间
    /*
     * 广告信息
     */
    private int campaignId;// 投放任务id
    private String clickTrackingUrl;// 点击数据上报
    private String thirdPartyTrackingUrl;// 广告效果上报（如曝光上报等）
    private String trackingEventsUrl;//事件上报url
    private String clickUrl;// 落地页地址
    private String clickPicUrl;//点击触发广告地址
    private String reportUrl;
    /**
     * Set through setAdId; toString prints it under the label "id", not "adId".
     */
    private int adId;// 广告id
    /*
     * 素材信息
     */
    private String imageUrl;// 素材图片url
    private String audioUrl;// 素材音频url
    private String lyricUrl;// 播放时歌词url
    /*
     * 几何信息
     */
    private int width;// 素材宽度
    private int height;// 素材高度
    private int duration;// 素材时长
    private int skipOffset;// 素材可跳过时间节点
    /*
     * 其他信息
     */
    private String title;// 标题
    private String advertiser;// 广告主
    private String description;//广告简介
    /**
     * Printed by toString inside quotes through the AdType's own toString, so an unset type shows
     * as 'null'.
     */
    private AdType adType;// 广告类型

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public void setPlayErrorReportUrl(String playErrorReportUrl) {
        this.playErrorReportUrl = playErrorReportUrl;
    }

    public void setSkipOffset(int skipOffset) {
        this.skipOffset = skipOffset;
    }

    public void setThirdPartyTrackingUrl(String thirdPartyTrackingUrl) {
        this.thirdPartyTrackingUrl = thirdPartyTrackingUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackingEventsUrl(String trackingEventsUrl) {
        this.trackingEventsUrl = trackingEventsUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True only when both the audio URL and the image URL are non-null and non-empty, since
     * TextUtils.isEmpty counts null as empty. No other field is checked. Example: audio "a.mp3"
     * with image null gives false; both set gives true, even when title or duration are still
     * unset.
     */
    public boolean isComplete() {
        if (!TextUtils.isEmpty(getAudioUrl()) && !TextUtils.isEmpty(getImageUrl()))
            return true;
        return false;
    }

    @Override
    public String getAdvertiser() {
        return advertiser;
    }

    @Override
    public String getAudioUrl() {
        return audioUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public long getEffective() {
        return effective;
    }

    @Override
    public String getPlayErrorReportUrl() {
        return playErrorReportUrl;
    }

    @Override
    public long getExpires() {
        return expires;
    }

    @Override
    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    @Override
    public String getThirdPartyTrackingUrl() {
        return thirdPartyTrackingUrl;
    }

    @Override
    public String getTrackingEventsUrl() {
        return trackingEventsUrl;
    }

    /**
     * isComplete reads the URLs through getImageUrl and getAudioUrl rather than the fields, so a
     * subclass that overrides either getter also changes what isComplete returns.
     */
    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setClickPicUrl(String clickPicUrl) {
        this.clickPicUrl = clickPicUrl;
    }

    public void setClickTrackingUrl(String clickTrackingUrl) {
        this.clickTrackingUrl = clickTrackingUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // String fields are concatenated directly, so an unset one appears as 'null' in quotes
        // rather than causing an error.
        return "TencentAdEntity{" +
                "playErrorReportUrl='" + playErrorReportUrl + '\'' +
                ", effective=" + effective +
                ", expires=" + expires +
                ", campaignId=" + campaignId +
                ", clickTrackingUrl='" + clickTrackingUrl + '\'' +
                ", thirdPartyTrackingUrl='" + thirdPartyTrackingUrl + '\'' +
                ", trackingEventsUrl='" + trackingEventsUrl + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", clickPicUrl='" + clickPicUrl + '\'' +
                ", id=" + adId +
                ", imageUrl='" + imageUrl + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", lyricUrl='" + lyricUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                ", skipOffset=" + skipOffset +
                ", title='" + title + '\'' +
                ", advertiser='" + advertiser + '\'' +
                ", description='" + description + '\'' +
                ", adType='" + adType + '\'' +
                '}';
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEffective(long effective) {
        this.effective = effective;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
