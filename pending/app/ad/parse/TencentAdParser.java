/*
 * Turns a raw JSON ad response into a ParseResult carrying a PagedResult of TencentAdEntity items.
 * parse decodes the bytes, copies header fields into the PagedResult and attaches it before
 * checking RetCode, so even the no-ad result carries it. It then hands the Ad array to
 * parseAdList, which keeps each object entry that parseAd accepts. parseAd fills an entity from
 * InLine, the first creative and its first media file, and the first companion object, and stamps
 * the AdType given to the constructor. Codes set are 3007 for empty input, 3005 for unreadable or
 * misshaped JSON, 4002 for a nonzero RetCode and 0 for success.
 */
package app.ad.parse;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.zenrevik.mod.ad.base.AdType;

import java.util.ArrayList;
import java.util.List;

import ad2.TencentAdEntity;

import app.login.config.ResponseParser;

import app.paging.PagedResult;

import parsing.ParseResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class TencentAdParser implements ResponseParser<PagedResult<TencentAdEntity>> {

    /**
     * Copied onto every accepted entity; fixed at construction.
     */
    private AdType adType;

    public TencentAdParser(AdType type) {
        this.adType = type;
    }

    @Override
    public ParseResult<PagedResult<TencentAdEntity>> parse(byte[] rawData) {

        ParseResult<PagedResult<TencentAdEntity>> result = new ParseResult();

        // Null and zero-length input both stop here with code 3007 and no data attached.
        if (rawData == null || rawData.length == 0) {
            result.setCode(3007);
            result.setErrInfo1("数据为空");
            return result;
        }

        String jsonstr = null;
        JSONObject json = null;
        String err = null;
        try {
            // Decodes with the platform default charset; the JSONObject constructor throws on
            // malformed text, which leaves json null and err holding the exception text for the
            // 3005 result.
            jsonstr = new String(rawData);
            Log.i("TencentAdParser", "json: " + jsonstr);
            json = new JSONObject(jsonstr);
        } catch (Exception e) {
            err = e.toString();
        }

        if (json == null) {
            result.setCode(3005);
            result.setErrInfo1("解析json错误");
            result.setErrInfo2(err);
            return result;
        }

        // A missing or non-numeric RetCode reads as -100000, so such a response takes the 4002
        // branch rather than passing as success.
        int resultCode = json.optInt("RetCode", -100000);
        String id = json.optString("Id");
        int period = json.optInt("FrequencyControlPeriod");
        String error = json.optString("Error");
        // CurrentTime is read as seconds and stored in milliseconds, so 42 becomes 42000; a
        // missing value gives 0.
        long currentTime = json.optLong("CurrentTime") * 1000;

        // The header is packed into the paging slots: Error into the token, FrequencyControlPeriod
        // into the page size, CurrentTime into the timestamp and Id into the cursor.
        PagedResult<TencentAdEntity> adPackage = new PagedResult<>();
        adPackage.setToken(error);
        adPackage.setPageSize(period);
        adPackage.setTimestamp(currentTime);
        adPackage.setCursor(id);
        // Attached before any later check, so every result from here on, failed or not, carries
        // the header.
        result.setData(adPackage);

        if (resultCode != 0) {
            result.setCode(4002);
            result.setErrInfo1("没有广告");
            // For RetCode 5 and Id "x" this reads "id: x code: 5".
            result.setErrInfo2("id: " + id + " code: " + resultCode);

            return result;
        }

        JSONArray ads = json.optJSONArray("Ad");

        // A zero RetCode with a missing or empty Ad array is still an error, reported as 3005.
        if (ads == null || ads.length() == 0) {
            result.setCode(3005);
            result.setErrInfo1("解析json错误");
            result.setErrInfo2("No Ad");
            return result;
        }

        List<TencentAdEntity> adEntities = null;
        String e = null;

        try {
            adEntities = parseAdList(ads);
        } catch (Exception ex) {
            e = ex.toString();
        }

        // parseAdList returns a list whenever it completes, so this branch only runs when it
        // threw; a list left empty because every ad was rejected still reaches success with no
        // items.
        if (adEntities == null) {
            result.setCode(3005);
            result.setErrInfo1("解析json错误");
            result.setErrInfo2("adEntities is null " + e);
            return result;
        }

        result.setCode(0);
        result.setErrInfo1("success");
        // Items are set last, so only the success path carries parsed ads.
        adPackage.setItems(adEntities);
        return result;
    }

    /**
     * Keeps input order; non-object entries and ads that parseAd rejects are dropped. Each ad gets
     * a fresh entity, so fields written before a rejection are discarded with it.
     */
    protected List<TencentAdEntity> parseAdList(@NonNull JSONArray tencentAds) {
        List<TencentAdEntity> adEntityList = new ArrayList<>();

        if (tencentAds.length() > 0) {
            for (int i = 0; i < tencentAds.length(); i++) {
                JSONObject obj = tencentAds.optJSONObject(i);
                if (obj != null) {
                    TencentAdEntity adEntity = new TencentAdEntity();
                    if (parseAd(obj, adEntity)) {
                        adEntityList.add(adEntity);
                    }
                }
            }
        }

        return adEntityList;
    }

    /**
     * Returns false to reject the ad, which needs an InLine object and a Creatives array whose
     * first entry is an object holding a MediaFiles array whose first entry is an object;
     * CompanionAds is optional and never causes rejection.
     */
    protected boolean parseAd(JSONObject ad, TencentAdEntity resultEntity) {
        JSONObject inLine = ad.optJSONObject("InLine");
        JSONObject companionArray = ad.optJSONObject("CompanionAds");

        if (inLine == null) {
            return false;
        }

        resultEntity.setAdType(adType);
        // Missing numeric ids read as 0.
        resultEntity.setAdId(ad.optInt("Id"));
        resultEntity.setCampaignId(ad.optInt("CampaignId"));
        //解析inline
        resultEntity.setTitle(inLine.optString("AdTitle"));
        resultEntity.setAdvertiser(inLine.optString("Advertiser"));
        resultEntity.setDescription(inLine.optString("Description"));
        // Effective and Expires are seconds in the response and stored as milliseconds.
        resultEntity.setEffective(inLine.optLong("Effective") * 1000);
        resultEntity.setExpires(inLine.optLong("Expires") * 1000);
        resultEntity.setPlayErrorReportUrl(inLine.optString("Error"));
        resultEntity.setLyricUrl(inLine.optString("Lyric"));
        // The report value is "txt" when the lyric URL is empty or ends in "lrc", and "lrc"
        // otherwise: "a.lrc" gives "txt", "a.txt" gives "lrc".
        resultEntity.setReportUrl(TextUtils.isEmpty(resultEntity.getLyricUrl()) || resultEntity.getLyricUrl().endsWith("lrc") ? "txt" : "lrc");

        JSONArray creativeArray = inLine.optJSONArray("Creatives");

        if (creativeArray == null || creativeArray.length() == 0) {
            return false;
        }

        // Only the first creative is read; later entries are ignored even when the first is
        // unusable.
        JSONObject creative = creativeArray.optJSONObject(0);
        if (creative == null) {
            return false;
        }

        JSONArray mediaFiles = creative.optJSONArray("MediaFiles");

        if (mediaFiles == null || mediaFiles.length() == 0) {
            return false;
        }

        // Likewise only the first media file supplies the audio URL.
        JSONObject mediafile = mediaFiles.optJSONObject(0);
        if (mediafile == null) {
            return false;
        }

        resultEntity.setAudioUrl(mediafile.optString("StaticResource"));

        //解析creative
        resultEntity.setDuration(creative.optInt("Duration"));
        // Skipoffset defaults to 5 when absent, while a missing Duration gives 0.
        resultEntity.setSkipOffset(creative.optInt("Skipoffset", 5));

        resultEntity.setTrackingEventsUrl(creative.optString("TrackingEvents"));
        resultEntity.setThirdPartyTrackingUrl(creative.optString("ThirdPartyTracking"));

        //解析companion
        if (companionArray == null) {
            // Without CompanionAds the ad is accepted with no image, size or click data.
            return true;
        }
        companionArray.optString("Required");

        JSONArray companions = companionArray.optJSONArray("Companion");

        if (companions == null || companions.length() <= 0) {
            return true;
        }

        // The loop returns at the first object entry, so image, size and click fields come from
        // that companion alone; Clicks inside it is optional.
        for (int i = 0; i < companions.length(); i++) {
            JSONObject companion = companions.optJSONObject(i);
            if (companion != null) {
                resultEntity.setImageUrl(companion.optString("StaticResource"));
                resultEntity.setWidth(companion.optInt("Width"));
                resultEntity.setHeight(companion.optInt("Height"));
                JSONObject clicks = companion.optJSONObject("Clicks");
                if (clicks != null) {
                    resultEntity.setClickTrackingUrl(clicks.optString("ClickTracking"));
                    resultEntity.setClickUrl(clicks.optString("ClickThrough"));
                    resultEntity.setClickPicUrl(clicks.optString("ClickPicUrl"));
                }
                return true;
            }
        }
        // Reached when no companion entry is an object; the ad is still accepted.
        return true;
    }
}
