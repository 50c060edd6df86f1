/*
 * Carries one ad request as filled by AdRequestBuilder.buildRequest: plain fields set through
 * setters, the ad type exposed through AdRequestInfo, and toString serialising request id, site,
 * app, device, user and version into one JSON object.
 */
package ad3;

import androidx.annotation.NonNull;

import adbean.AdApp;
import adbean.AdDevice;
import adbean.AdSite;
import adbean.AdUser;

import cn.zenrevik.mod.ad.base.AdType;

import org.json.JSONObject;

/**
 * 广告请求
 */

public class AdRequestData implements AdRequestInfo {

    private String requestId;

    /**
     * Holds the build source name that buildRequest passes in.
     */
    private String version;

    /**
     * Stays null when the site was null or its id matched neither case in buildRequest.
     */
    private AdType adType;

    private  AdSite site;

    private  AdApp app;

    private  AdDevice device;

    private  AdUser user;

    @Override
    public AdType getAdType() {
        return adType;
    }

    public AdApp getApp() {
        return app;
    }

    public AdDevice getDevice() {
        return device;
    }

    public String getRequestId() {
        return requestId;
    }

    public AdSite getSite() {
        return site;
    }

    public AdUser getUser() {
        return user;
    }

    public String getVersion() {
        return version;
    }

    public void setApp(AdApp app) {
        this.app = app;
    }

    public void setDevice(AdDevice device) {
        this.device = device;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSite(AdSite site) {
        this.site = site;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setUser(AdUser user) {
        this.user = user;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Each part is converted with its own toJson; an exception, such as one from a null part,
     * stops filling and is swallowed, so the returned JSON keeps only the keys added before it,
     * e.g. a null site leaves just the request id.
     */
    @Override
    @NonNull
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", getRequestId());
            jsonObject.put("site", getSite().toJson());
            jsonObject.put("app", getApp().toJson());
            jsonObject.put("device", getDevice().toJson());
            jsonObject.put("user", getUser().toJson());
            jsonObject.put("version", getVersion());
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }
}
